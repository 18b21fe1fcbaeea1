package com.zenvalia.sedonanet.datatypes;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Holder of the device tools; the Teltaria Tools view is its agent and extra tools are added as
 * its slots.
 */
@NiagaraType
public class BTeltariaTools
  extends BComponent
{
/*$ type begin $*/
public Type getType() { return TYPE; }

public static final Type TYPE = Sys.loadType(BTeltariaTools.class);
/*$ type end $*/
}
