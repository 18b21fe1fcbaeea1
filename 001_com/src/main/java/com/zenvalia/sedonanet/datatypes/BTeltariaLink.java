package com.zenvalia.sedonanet.datatypes;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BLink;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A Niagara link that stands for a link on the device; its facets in the parent hold the device
 * ids of both ends.
 */
@NiagaraType
public class BTeltariaLink
  extends BLink
{
/*$ type begin $*/
public Type getType() { return TYPE; }

public static final Type TYPE = Sys.loadType(BTeltariaLink.class);
/*$ type end $*/

  public BTeltariaLink() {}

  public BTeltariaLink(BLink link)
  {
    this(link.getSourceOrd(), link.getSourceSlotName(), link.getTargetSlotName());
    setEnabled(link.getEnabled());
  }

  public BTeltariaLink(BOrd sourceOrd, String sourceSlotName, String targetSlotName)
  {
    super(sourceOrd, sourceSlotName, targetSlotName, true);
  }
}
