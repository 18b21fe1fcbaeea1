// Plain stand-in for the Niagara host (not the real API): the points extension of a device.
package javax.baja.driver.point;

import javax.baja.driver.BDeviceExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BPointDeviceExt extends BDeviceExt
{
  public static final Type TYPE = Sys.loadType(BPointDeviceExt.class);
  public Type getType() { return TYPE; }

  public Type getDeviceType() { return null; }
  public Type getPointFolderType() { return null; }
  public Type getProxyExtType() { return null; }
}
