// Plain stand-in for the Niagara host (not the real API): a device folder of the ndriver framework.
package com.tridium.ndriver;

import javax.baja.driver.BDeviceFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNDeviceFolder extends BDeviceFolder
{
  public static final Type TYPE = Sys.loadType(BNDeviceFolder.class);
  public Type getType() { return TYPE; }
}
