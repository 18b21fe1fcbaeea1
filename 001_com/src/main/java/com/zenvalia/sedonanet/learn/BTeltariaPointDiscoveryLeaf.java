/*
 * Describes one discoverable remote component slot as a row in point discovery, and turns that row
 * into a Niagara control point. The slot constructor copies the slot's ids, name, type and
 * read-only facet from its parent group into properties. getValidDatabaseTypes offers point types
 * that fit the type id and the read-only and overrider flags. updateTarget fits the chosen point
 * with a Teltaria proxy ext addressed as compId.slotId, and isExisting matches existing points on
 * those same two ids. An overrider leaf stands for a slot that overrides another slot, and it is
 * keyed by the overridden slot.
 */
package com.zenvalia.sedonanet.learn;

import com.zenvalia.sedonanet.point.BTeltariaAction;
import com.zenvalia.sedonanet.point.BTeltariaActionPoint;
import com.zenvalia.sedonanet.point.BTeltariaOverriderProxyExt;
import com.zenvalia.sedonanet.point.BTeltariaProxyExt;
import com.tridium.ndriver.discover.BNPointDiscoveryLeaf;
import com.tridium.ndriver.util.SfUtil;

import java.util.ArrayList;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.control.BStringWritable;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.registry.TypeInfo;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import teltaria.Constants;
import teltaria.Slot;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "statusValue", type = "BStatusValue", defaultValue = "new BStatusNumeric()", flags = Flags.READONLY), 
  @NiagaraProperty(name = "facets", type = "BFacets", defaultValue = "BFacets.DEFAULT", flags = Flags.READONLY, facets=
    @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN")), 
    @NiagaraProperty(name = "component", type = "String", defaultValue = "\"\"", facets=@Facet("SfUtil.incl()"), flags = Flags.READONLY), 
    @NiagaraProperty(name = "property", type = "String", defaultValue = "\"\"", facets=@Facet("SfUtil.incl()"), flags = Flags.READONLY), 
    @NiagaraProperty(name = "compId", type = "int", defaultValue = "-1", facets=@Facet("SfUtil.incl(SfUtil.MGR_UNSEEN)"), flags = Flags.HIDDEN), 
    @NiagaraProperty(name = "slotId", type = "int", defaultValue = "-1", facets=@Facet("SfUtil.incl(SfUtil.MGR_UNSEEN)"), flags = Flags.HIDDEN), 
    @NiagaraProperty(name = "address", type = "String", defaultValue = "\"\"", facets=@Facet("SfUtil.incl()"), flags = Flags.READONLY), 
    @NiagaraProperty(name = "typeId", type = "int", defaultValue = "0", facets=@Facet("SfUtil.incl(SfUtil.MGR_UNSEEN)"), flags = Flags.READONLY | Flags.HIDDEN), 
    @NiagaraProperty(name = "teltariaType", type = "String", defaultValue = "\"\"", facets=@Facet("SfUtil.incl()"), flags = Flags.READONLY), 
    @NiagaraProperty(name = "readonly", type = "boolean", defaultValue = "false", facets=@Facet("SfUtil.incl()"), flags = Flags.READONLY), 
    @NiagaraProperty(name = "isAction", type = "boolean", defaultValue = "false", facets=@Facet("SfUtil.incl(SfUtil.MGR_UNSEEN)"), flags = Flags.READONLY), 
    @NiagaraProperty(name = "overrider", type = "boolean", defaultValue = "false", facets=@Facet("SfUtil.incl(SfUtil.MGR_UNSEEN)"), flags = Flags.READONLY) 
  })
  public class BTeltariaPointDiscoveryLeaf 
  extends BNPointDiscoveryLeaf
  implements Constants
{

  // Defaults to a numeric status, whatever the slot's actual type is.
  public static final Property statusValue = newProperty(Flags.READONLY, new BStatusNumeric(), null);
  public BStatusValue getStatusValue() { return (BStatusValue)get(statusValue); }
  public void setStatusValue(BStatusValue v) { set(statusValue, v, null); }

  public static final Property facets = newProperty(Flags.READONLY, BFacets.DEFAULT, BFacets.make("Mgr", "un"));
  public BFacets getFacets() { return (BFacets)get(facets); }
  public void setFacets(BFacets v) { set(facets, v, null); }

  public static final Property component = newProperty(Flags.READONLY, "", SfUtil.incl());
  public String getComponent() { return getString(component); }
  public void setComponent(String v) { setString(component, v, null); }

  public static final Property property = newProperty(Flags.READONLY, "", SfUtil.incl());
  public String getProperty() { return getString(property); }
  public void setProperty(String v) { setString(property, v, null); }

  // Id of the parent component. It stays -1 until the slot constructor sets it, and together with
  // slotId it forms the proxy address and the key in isExisting.
  public static final Property compId = newProperty(Flags.HIDDEN, -1, SfUtil.incl("un"));
  public int getCompId() { return getInt(compId); }
  public void setCompId(int v) { setInt(compId, v, null); }

  // For an overrider this holds the overridden slot's id, not the id of the slot the leaf was
  // built from.
  public static final Property slotId = newProperty(Flags.HIDDEN, -1, SfUtil.incl("un"));
  public int getSlotId() { return getInt(slotId); }
  public void setSlotId(int v) { setInt(slotId, v, null); }

  // Shown as compId.slotId, or compId.overriddenSlotId&slotId for overriders. updateTarget does
  // not copy this value into the proxy ext.
  public static final Property address = newProperty(Flags.READONLY, "", SfUtil.incl());
  public String getAddress() { return getString(address); }
  public void setAddress(String v) { setString(address, v, null); }

  // Drives the switch in getValidDatabaseTypes. A slot flagged asStr is stored as strId whatever
  // its own type is.
  public static final Property typeId = newProperty(Flags.READONLY | Flags.HIDDEN, 0, SfUtil.incl("un"));
  public int getTypeId() { return getInt(typeId); }
  public void setTypeId(int v) { setInt(typeId, v, null); }

  public static final Property teltariaType = newProperty(Flags.READONLY, "", SfUtil.incl());
  public String getTeltariaType() { return getString(teltariaType); }
  public void setTeltariaType(String v) { setString(teltariaType, v, null); }

  public static final Property readonly = newProperty(Flags.READONLY, false, SfUtil.incl());
  public boolean getReadonly() { return getBoolean(readonly); }
  public void setReadonly(boolean v) { setBoolean(readonly, v, null); }

  public static final Property isAction = newProperty(Flags.READONLY, false, SfUtil.incl("un"));
  public boolean getIsAction() { return getBoolean(isAction); }
  public void setIsAction(boolean v) { setBoolean(isAction, v, null); }

  public static final Property overrider = newProperty(Flags.READONLY, false, SfUtil.incl("un"));
  public boolean getOverrider() { return getBoolean(overrider); }
  public void setOverrider(boolean v) { setBoolean(overrider, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTeltariaPointDiscoveryLeaf.class);

  // Leaves every property at its default, with ids -1 and typeId 0. Unless isAction is set,
  // getValidDatabaseTypes then returns an empty array.
  public BTeltariaPointDiscoveryLeaf() {}

  // When overridesSlot is non-null, sl is the slot that overrides it, and the name, slotId and
  // address prefix come from overridesSlot instead of sl.
  public BTeltariaPointDiscoveryLeaf(BTeltariaPointDiscoveryGroup parent, Slot sl, Slot overridesSlot)
  {
    if (sl.isAction())
    {
      setIsAction(true);
    }
    int parentCompId = parent.getCompId();

    if (overridesSlot != null)
    {

      // Example: under compId 5, an overridden slot named "out" with id 3 and an sl with id 7 give
      // property "overrideOut", slotId 3 and address "5.3&7".
      setProperty("override" + TextUtil.capitalize(overridesSlot.name));
      setSlotId(overridesSlot.id);
      setAddress(parentCompId + "." + overridesSlot.id + "&" + sl.id);
      setOverrider(true);
    }
    else
    {
      setProperty(sl.name);
      setSlotId(sl.id);
      setAddress(parentCompId + "." + sl.id);
    }
    setComponent(parent.getDescription());
    setCompId(parentCompId);
    setTypeId(sl.isAsStr() ? strId : sl.type.id);
    // Uses sl.type.id even when typeId was forced to strId, so an asStr slot still shows its
    // declared type name.
    setTeltariaType(teltaria.Type.predefinedName(sl.type.id));
    // A slot without a "readonly" facet counts as writable.
    setReadonly(sl.facets.getb("readonly", false));
  }

  // For actions this returns only the action point type. Otherwise the type id picks the families
  // below, and any id not listed yields an empty array.
  public TypeInfo[] getValidDatabaseTypes()
  {
    if (getIsAction())
    {
      return new TypeInfo[] { BTeltariaActionPoint.TYPE.getTypeInfo() };
    }
    ArrayList<TypeInfo> types = new ArrayList<TypeInfo>();
    
    // Teltaria type ids: 1 bool, 2..7 numeric, 101 string
    switch(getTypeId())
    {
      // Booleans and the numeric ids below can also map to enum points, but strings cannot.
      case boolId:
        addBooleanTypes(types);
        addEnumTypes(types);
        break;
        
      case byteId: 
      case shortId: 
      case intId: 
      case longId: 
      case floatId: 
      case doubleId:
        addNumericTypes(types);
        addEnumTypes(types);
        break;

      case strId:
        addStringTypes(types);
        break;
      default: break;
    }
    
    return types.toArray(new TypeInfo[types.size()]);
  }

  // All four add methods follow one pattern: the read-only type is offered only to non-overriders,
  // and the writable type to writable slots or to any overrider. For example, a read-only boolean
  // gives BBooleanPoint and BEnumPoint, while a boolean overrider gives BBooleanWritable and
  // BEnumWritable.
  private void addBooleanTypes(ArrayList<TypeInfo> types)
  {
    if (!getOverrider())
    {
      types.add(BBooleanPoint.TYPE.getTypeInfo());
    }
    
    if( (!getReadonly()) || (getOverrider()) )
    {
      types.add(BBooleanWritable.TYPE.getTypeInfo());
    }
  }

  private void addEnumTypes(ArrayList<TypeInfo> types)
  {
    if (!getOverrider())
    {
      types.add(BEnumPoint.TYPE.getTypeInfo());
    }
    if( (!getReadonly()) || (getOverrider())   )
    {
      types.add(BEnumWritable.TYPE.getTypeInfo());
    }
  }

  private void addNumericTypes(ArrayList<TypeInfo> types)
  {
    if (!getOverrider())
    {
      types.add(BNumericPoint.TYPE.getTypeInfo());
    }
    if( (!getReadonly()) || (getOverrider()) )
    {
      types.add(BNumericWritable.TYPE.getTypeInfo());
    }
  }

  private void addStringTypes(ArrayList<TypeInfo> types)
  {
    if (!getOverrider())
    {
      types.add(BStringPoint.TYPE.getTypeInfo());
    }
    
    if( (!getReadonly()) || (getOverrider()) )
    {
      types.add(BStringWritable.TYPE.getTypeInfo());
    }
  }
  // Configures a newly created point. Actions get a plain proxy ext plus a BTeltariaAction slot
  // named after the property, and overriders get the overrider ext.
  public void updateTarget(BComponent target)
  {
    // target must be a BTeltariaActionPoint for an action leaf and a BControlPoint otherwise, or
    // the casts below throw ClassCastException.
    BControlPoint cp;
    BTeltariaProxyExt pext;
    if (getIsAction())
    {
      cp = (BTeltariaActionPoint)target;
      pext = new BTeltariaProxyExt();
    }
    else
    {
      cp = (BControlPoint)target;
      if (getOverrider())
      {
        pext = new BTeltariaOverriderProxyExt();
      }
      else
      {
        pext = new BTeltariaProxyExt();
      }
    }
    // Built from compId and slotId, so an overrider's proxy points at the overridden slot and
    // leaves out the &-suffix of the leaf address.
    pext.setAddress(Integer.toString(getCompId()) + "." + Integer.toString(getSlotId()));
    

    cp.setFacets(getFacets());
    cp.setProxyExt(pext);
    
    if (getIsAction())
    {
      // Added only after the proxy ext is set. The slot is named after the property and carries
      // typeId.
      cp.add(getProperty(), new BTeltariaAction(getTypeId()));
    }
  }
  
  public boolean isExisting(BComponent target)
  {
    // Points that are not control points, or not Teltaria proxy points, never match.
    if (!(target instanceof BControlPoint))
    {
      return false;
    }
    BControlPoint cp = (BControlPoint)target;
    if (!(cp.getProxyExt() instanceof BTeltariaProxyExt))
      return false;
    BTeltariaProxyExt pext = (BTeltariaProxyExt)cp.getProxyExt();
    // Because only these two ids are compared, an overrider leaf matches any Teltaria point on the
    // overridden slot, plain or overrider.
    return (pext.getCompId() == getCompId()) && (pext.getSlotId() == getSlotId());
  }
  
  public String getDiscoveryName()
  {
    String name = getProperty();
    if (getOverrider())
    {
      // strip the "override" prefix
      name = TextUtil.decapitalize(name.substring(8));
    }
    // Example: component "Ramp" with property "overrideOut" gives "Ramp.out", the same name a
    // plain leaf with property "out" gets.
    return getComponent() + "." + name;
  }
}
