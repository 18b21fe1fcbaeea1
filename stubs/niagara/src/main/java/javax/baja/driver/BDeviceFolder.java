// Plain stand-in for the Niagara host (not the real API): a folder of devices in a network.
package javax.baja.driver;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDeviceFolder extends BComponent
{
  public static final Type TYPE = Sys.loadType(BDeviceFolder.class);
  public Type getType() { return TYPE; }

  public BDeviceNetwork getNetwork()
  {
    for (BComponent c = getParentComponent(); c != null; c = c.getParentComponent())
      if (c instanceof BDeviceNetwork) return (BDeviceNetwork)c;
    return null;
  }
}
