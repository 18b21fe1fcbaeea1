// Plain stand-in for the Niagara host (not the real API): BNDiscoveryLeaf.
/*
 * One discovered item that can become a database component (getValidDatabaseTypes, updateTarget,
 * isExisting).
 */
package com.tridium.ndriver.discover;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNDiscoveryLeaf extends BComponent implements BINDiscoveryObject
{
  public static final Type TYPE = Sys.loadType(BNDiscoveryLeaf.class);
  public Type getType() { return TYPE; }

  public TypeInfo[] getValidDatabaseTypes() { return new TypeInfo[0]; }
  public void updateTarget(BComponent target) {}
  public boolean isExisting(BComponent target) { return false; }
  public String getDiscoveryName() { return getType().getTypeName(); }
}
