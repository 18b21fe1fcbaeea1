// Plain stand-in for the Niagara host (not the real API): a proxy extension of the ndriver framework.
package com.tridium.ndriver.point;

import javax.baja.driver.point.BProxyExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BNProxyExt extends BProxyExt
{
  public static final Type TYPE = Sys.loadType(BNProxyExt.class);
  public Type getType() { return TYPE; }
}
