// Plain stand-in for the Niagara host (not the real API): walks the slots of a complex in order.
package javax.baja.sys;

import java.util.List;

public class SlotCursor<T extends Slot>
{
  SlotCursor(BComplex owner, List<T> slots) { this.owner = owner; this.slots = slots; }

  public boolean next() { return ++i < slots.size(); }
  public T slot() { return slots.get(i); }
  public Property property() { return (Property)slots.get(i); }
  public Action action() { return (Action)slots.get(i); }
  public BValue get() { Slot s = slots.get(i); return s instanceof Property ? owner.get((Property)s) : null; }

  private final BComplex owner;
  private final List<T> slots;
  private int i = -1;
}
