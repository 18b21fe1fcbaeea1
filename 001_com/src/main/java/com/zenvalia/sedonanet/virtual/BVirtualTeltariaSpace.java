/*
 * Virtual component space bound to a BTeltariaGateway, which is handed to the base class at
 * construction and read back by getTeltariaGateway.
 */
package com.zenvalia.sedonanet.virtual;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.LexiconText;
import javax.baja.virtual.BVirtualComponentSpace;

/**
 * The space of a device's virtual components, made by its BTeltariaGateway.
 */
@NiagaraType
public class BVirtualTeltariaSpace
  extends BVirtualComponentSpace
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVirtualTeltariaSpace.class);

  public BVirtualTeltariaSpace(String name, LexiconText lexText, BOrd ord, BTeltariaGateway gateway)
  {
    super(name, lexText, ord, gateway);
  }

  /**
   * The cast holds because the only constructor takes a BTeltariaGateway.
   */
  public BTeltariaGateway getTeltariaGateway() { return (BTeltariaGateway)getVirtualGateway(); }
}
