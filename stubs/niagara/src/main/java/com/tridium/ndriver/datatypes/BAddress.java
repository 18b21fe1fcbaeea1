// Plain stand-in for the Niagara host (not the real API): the address of a message or device.
package com.tridium.ndriver.datatypes;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAddress extends BStruct
{
  public static final Type TYPE = Sys.loadType(BAddress.class);
  public Type getType() { return TYPE; }
}
