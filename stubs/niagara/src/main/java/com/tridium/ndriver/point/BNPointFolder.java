// Plain stand-in for the Niagara host (not the real API): a folder of points in a device.
package com.tridium.ndriver.point;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNPointFolder extends BComponent
{
  public static final Type TYPE = Sys.loadType(BNPointFolder.class);
  public Type getType() { return TYPE; }

  public BPointDeviceExt getDeviceExt()
  {
    for (BComponent c = getParentComponent(); c != null; c = c.getParentComponent())
      if (c instanceof BPointDeviceExt) return (BPointDeviceExt)c;
    return null;
  }

  public BDevice getDevice() { BPointDeviceExt e = getDeviceExt(); return e == null ? null : e.getDevice(); }
  public BDeviceNetwork getNetwork() { BDevice d = getDevice(); return d == null ? null : d.getNetwork(); }
}
