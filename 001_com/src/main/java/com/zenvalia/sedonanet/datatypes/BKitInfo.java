package com.zenvalia.sedonanet.datatypes;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import teltaria.Kit;

/**
 * One kit installed on the device: a child of BKits named after the kit.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "kitName", type = "String", defaultValue = "\"\"", flags = Flags.READONLY),
  @NiagaraProperty(name = "version", type = "String", defaultValue = "\"\"", flags = Flags.READONLY),
  @NiagaraProperty(name = "types", type = "String", defaultValue = "\"\"", flags = Flags.READONLY)
})
public class BKitInfo
  extends BStruct
{
/*$ kitName begin $*/
public static final Property kitName = newProperty(Flags.READONLY, "", null);

public String getKitName() { return getString(kitName); }
public void setKitName(String v) { setString(kitName, v, null); }
/*$ kitName end $*/

/*$ version begin $*/
public static final Property version = newProperty(Flags.READONLY, "", null);

public String getVersion() { return getString(version); }
public void setVersion(String v) { setString(version, v, null); }
/*$ version end $*/

/*$ types begin $*/
public static final Property types = newProperty(Flags.READONLY, "", null);

public String getTypes() { return getString(types); }
public void setTypes(String v) { setString(types, v, null); }
/*$ types end $*/

/*$ type begin $*/
public Type getType() { return TYPE; }

public static final Type TYPE = Sys.loadType(BKitInfo.class);
/*$ type end $*/

  public BKitInfo() {}

  /**
   * Types are the kit's type names as a comma list, in kit order.
   */
  public BKitInfo(BKits kits, String kitName)
  {
    setKitName(kitName);
    Kit k = kits.getSchema().kit(kitName);
    StringBuilder s = new StringBuilder();
    for (teltaria.Type t : k.types)
      s.append(s.length() > 0 ? "," : "").append(t.name);
    setTypes(s.toString());
  }
}
