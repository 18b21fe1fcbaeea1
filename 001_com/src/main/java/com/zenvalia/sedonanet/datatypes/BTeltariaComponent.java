/*
 * Keeps a Teltaria type and one Value per slot in an array indexed by slot id. The typed
 * constructor fills each entry with the slot's default value; the no-argument one leaves the type
 * null and the array empty, so every lookup then returns null.
 */
package com.zenvalia.sedonanet.datatypes;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.virtual.BVirtualComponent;

import teltaria.Slot;
import teltaria.Value;

/**
 * A Teltaria component type and the values of its slots, indexed by slot id.
 */
@NiagaraType
public class BTeltariaComponent
  extends BVirtualComponent
{
/*$ type begin $*/
public Type getType() { return TYPE; }

public static final Type TYPE = Sys.loadType(BTeltariaComponent.class);
/*$ type end $*/

  public BTeltariaComponent() {}

  /**
   * Every slot starts with its default value.
   */
  public BTeltariaComponent(teltaria.Type type)
  {
    this.type = type;
    slotValues = new Value[type.slots.length];
    for (int i = 0; i < slotValues.length; i++)
      slotValues[i] = type.slots[i].def();
  }

  /**
   * Both lookups go through the type; with no type set they return null.
   */
  public Slot slot(int id) { return type == null ? null : type.slot(id); }
  public Slot slot(String name) { return type == null ? null : type.slot(name); }

  public String slotName(int id)
  {
    Slot s = slot(id);
    return s == null ? null : s.name;
  }

  public Value get(Slot slot)
  {
    // A null slot or an id past the array yields null rather than an exception.
    return (slot == null || slot.id >= slotValues.length) ? null : slotValues[slot.id];
  }

  public int getInt(Slot slot)
  {
    Value v = get(slot);
    if (v instanceof teltaria.Byte) return ((teltaria.Byte)v).val;
    if (v instanceof teltaria.Short) return ((teltaria.Short)v).val;
    // Byte and Short values widen to int; the slot must otherwise hold an Int, as any other value
    // fails the cast.
    return ((teltaria.Int)v).val;
  }

  public int getInt(String name) { return getInt(slot(name)); }

  public void setValue(Slot slot, Value value)
  {
    // An id past the array is ignored; the slot itself must be non-null.
    if (slot.id < slotValues.length) slotValues[slot.id] = value;
  }

  protected teltaria.Type type;
  protected Value[] slotValues = new Value[0];
}
