package com.zenvalia.sedonanet.datatypes;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Argument of the addSoxComp action: what to add on the device and where.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "qname", type = "String", defaultValue = "\"\""),
  @NiagaraProperty(name = "compName", type = "String", defaultValue = "\"\""),
  @NiagaraProperty(name = "parentId", type = "int", defaultValue = "-1"),
  @NiagaraProperty(name = "permissions", type = "int", defaultValue = "0"),
  @NiagaraProperty(name = "p", type = "int", defaultValue = "0"),
  @NiagaraProperty(name = "q", type = "int", defaultValue = "0"),
  @NiagaraProperty(name = "propValues", type = "BFacets", defaultValue = "BFacets.DEFAULT")
})
public class BCompInfo
  extends BStruct
{
/*$ qname begin $*/
public static final Property qname = newProperty(0, "", null);

public String getQname() { return getString(qname); }
public void setQname(String v) { setString(qname, v, null); }
/*$ qname end $*/

/*$ compName begin $*/
public static final Property compName = newProperty(0, "", null);

public String getCompName() { return getString(compName); }
public void setCompName(String v) { setString(compName, v, null); }
/*$ compName end $*/

/*$ parentId begin $*/
public static final Property parentId = newProperty(0, -1, null);

public int getParentId() { return getInt(parentId); }
public void setParentId(int v) { setInt(parentId, v, null); }
/*$ parentId end $*/

/*$ permissions begin $*/
public static final Property permissions = newProperty(0, 0, null);

public int getPermissions() { return getInt(permissions); }
public void setPermissions(int v) { setInt(permissions, v, null); }
/*$ permissions end $*/

/*$ p begin $*/
public static final Property p = newProperty(0, 0, null);

public int getP() { return getInt(p); }
public void setP(int v) { setInt(p, v, null); }
/*$ p end $*/

/*$ q begin $*/
public static final Property q = newProperty(0, 0, null);

public int getQ() { return getInt(q); }
public void setQ(int v) { setInt(q, v, null); }
/*$ q end $*/

/*$ propValues begin $*/
public static final Property propValues = newProperty(0, BFacets.DEFAULT, null);

public BFacets getPropValues() { return (BFacets)get(propValues); }
public void setPropValues(BFacets v) { set(propValues, v, null); }
/*$ propValues end $*/

/*$ type begin $*/
public Type getType() { return TYPE; }

public static final Type TYPE = Sys.loadType(BCompInfo.class);
/*$ type end $*/

  public BCompInfo() {}

  /**
   * Null facets are taken as empty: every config slot then gets its default value.
   */
  public BCompInfo(String qname, String compName, int parentId, int permissions, int p, int q, BFacets propValues)
  {
    setQname(qname);
    setCompName(compName);
    setParentId(parentId);
    setPermissions(permissions);
    setP(p);
    setQ(q);
    setPropValues(propValues == null ? BFacets.DEFAULT : propValues);
  }
}
