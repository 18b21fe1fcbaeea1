// Plain stand-in for the Niagara host (not the real API): a network of the ndriver framework.
package com.tridium.ndriver;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BNNetwork extends BDeviceNetwork
{
  public static final Type TYPE = Sys.loadType(BNNetwork.class);
  public Type getType() { return TYPE; }
}
