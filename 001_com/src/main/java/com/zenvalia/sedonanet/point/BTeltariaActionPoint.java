package com.zenvalia.sedonanet.point;

import com.tridium.ndriver.util.SfUtil;

import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import teltaria.Value;

/**
 * Control point used as a means to invoke actions in Teltaria.
 */
@SuppressWarnings("serial")
@NiagaraType
@NiagaraProperty(
  name = "out",
  type = "BStatusBoolean",
  defaultValue = "new BStatusBoolean()",
  flags = Flags.HIDDEN,
  facets = @Facet("SfUtil.incl()")
)
public class BTeltariaActionPoint extends BControlPoint
{
  public static final Property out = newProperty(Flags.HIDDEN, new BStatusBoolean(), SfUtil.incl());
  
  public BStatusBoolean getOut() { return (BStatusBoolean) get(out); }
  
  public void setOut(BStatusBoolean v) { set(out, v, null); }
  
  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BTeltariaActionPoint.class);


  @Override
  public BStatusValue getOutStatusValue()
  {
    return getOut();
  }

  /**
   * Left empty on purpose: the output only changes through the proxy extension, never through
   * control logic.
   */
  @Override
  public void onExecute(BStatusValue out, Context cx) {}

  /**
   * The action reaches the device only while the point is running; otherwise it is dropped without
   * error. This always returns null. The proxy extension must be a BTeltariaProxyExt, or the cast
   * fails.
   */
  public BValue invoke(BComponent target, Value val) throws Exception
  {
    if(isRunning())
    {
      BTeltariaProxyExt pext = (BTeltariaProxyExt)getProxyExt();
      pext.getSoxClient().invoke(pext, val);
    }
    return null;
  }


}
