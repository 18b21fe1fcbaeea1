// Plain stand-in for the Niagara host (not the real API): a discovered group of items.
package com.tridium.ndriver.discover;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNDiscoveryGroup extends BComponent implements BINDiscoveryObject
{
  public static final Property description = newProperty(0, "", null);

  public static final Type TYPE = Sys.loadType(BNDiscoveryGroup.class);
  public Type getType() { return TYPE; }

  public String getDescription() { return getString(description); }
  public void setDescription(String v) { setString(description, v, null); }
}
