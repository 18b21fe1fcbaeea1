/*
 * Point discovery preferences for the Teltaria driver, whose only added behavior is naming the
 * leaf type that discovery rows are built as.
 */
package com.zenvalia.sedonanet.learn;

import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BTeltariaPointDiscoveryPreferences
  extends BNDiscoveryPreferences
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTeltariaPointDiscoveryPreferences.class);

  /**
   * Tells the discovery framework to build BTeltariaPointDiscoveryLeaf rows during point discovery.
   */
  public Type getDiscoveryLeafType() { return BTeltariaPointDiscoveryLeaf.TYPE; }
}
