/*
 * Holds four read-only strings that describe one slot of a device component: the component's name,
 * its Teltaria type's qname, the slot's name and the slot's value type name. setInfo derives all
 * four from a BSoxComponent and a slot id, and the id constructor simply delegates to it, so an
 * existing struct can be pointed at another slot by calling setInfo again. Each lookup depends on
 * the one before it, so a missing component or type blanks every later field instead of throwing.
 */
package com.zenvalia.sedonanet.datatypes;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import teltaria.Slot;

/**
 * Describes the device slot a proxy ext points at. A null component or an unknown slot leaves the
 * fields empty.
 */
@NiagaraType
@NiagaraProperties({
  // READONLY on all four properties means they are filled by setInfo and shown, not edited by a
  // user.
  @NiagaraProperty(name = "component", type = "String", defaultValue = "\"\"", flags = Flags.READONLY),
  @NiagaraProperty(name = "componentType", type = "String", defaultValue = "\"\"", flags = Flags.READONLY),
  @NiagaraProperty(name = "slot", type = "String", defaultValue = "\"\"", flags = Flags.READONLY),
  @NiagaraProperty(name = "slotType", type = "String", defaultValue = "\"\"", flags = Flags.READONLY)
})
public class BPropertyInfo
  extends BStruct
{
/*$ component begin $*/
public static final Property component = newProperty(Flags.READONLY, "", null);

public String getComponent() { return getString(component); }
public void setComponent(String v) { setString(component, v, null); }
/*$ component end $*/

/*$ componentType begin $*/
public static final Property componentType = newProperty(Flags.READONLY, "", null);

public String getComponentType() { return getString(componentType); }
public void setComponentType(String v) { setString(componentType, v, null); }
/*$ componentType end $*/

/*$ slot begin $*/
public static final Property slot = newProperty(Flags.READONLY, "", null);

public String getSlot() { return getString(slot); }
public void setSlot(String v) { setString(slot, v, null); }
/*$ slot end $*/

/*$ slotType begin $*/
public static final Property slotType = newProperty(Flags.READONLY, "", null);

public String getSlotType() { return getString(slotType); }
public void setSlotType(String v) { setString(slotType, v, null); }
/*$ slotType end $*/

/*$ type begin $*/
public Type getType() { return TYPE; }

// Sys.loadType registers the class with the Niagara type system; getType returns this shared
// instance.
public static final Type TYPE = Sys.loadType(BPropertyInfo.class);
/*$ type end $*/

  public BPropertyInfo() {}

  // Fills the fields at once; the no-argument constructor leaves them all at their empty defaults.
  public BPropertyInfo(BSoxComponent comp, int slotId)
  {
    setInfo(comp, slotId);
  }

  public void setInfo(BSoxComponent comp, int slotId)
  {
    // A null component gives a null type, and a null type gives a null slot, so each step is
    // guarded by the previous one. For example, a known component with an unknown slotId sets
    // component and componentType but leaves slot and slotType as empty strings.
    teltaria.Type t = comp == null ? null : comp.getTeltariaType();
    Slot s = t == null ? null : t.slot(slotId);
    // The component field uses the component's own name, not its slot path.
    setComponent(comp == null ? "" : comp.getComponentName());
    setComponentType(t == null ? "" : t.qname);
    setSlot(s == null ? "" : s.name);
    // slotType is the name of the slot's value type, read only when the slot was found.
    setSlotType(s == null ? "" : s.type.name);
  }
}
