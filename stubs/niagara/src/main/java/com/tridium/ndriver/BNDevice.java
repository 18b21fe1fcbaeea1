// Plain stand-in for the Niagara host (not the real API): a device of the ndriver framework.
package com.tridium.ndriver;

import javax.baja.driver.BDevice;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BNDevice extends BDevice
{
  public static final Type TYPE = Sys.loadType(BNDevice.class);
  public Type getType() { return TYPE; }
}
