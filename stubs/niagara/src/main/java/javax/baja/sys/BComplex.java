// Plain stand-in for the Niagara host (not the real API): a value made of slots (frozen + dynamic).
package javax.baja.sys;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class BComplex extends BValue
{
////////////////////////////////////////////////////////////////
// Workbench session (fox)
////////////////////////////////////////////////////////////////

  /**
   * Host use: the Workbench user's context while Workbench code runs on this thread (set by the
   * Workbench stand-in). As over fox, a change made there with no context (set, add, remove,
   * rename, invoke) reaches the component with the user's context; what the station does in turn
   * (callbacks, actions, virtual loading) runs without it.
   */
  public static final ThreadLocal<Context> workbenchUser = new ThreadLocal<>();

  /** Runs r as the station: without the Workbench user on this thread. */
  public static <T> T asStation(java.util.function.Supplier<T> r)
  {
    Context u = workbenchUser.get();
    workbenchUser.remove();
    try { return r.get(); }
    finally { if (u != null) workbenchUser.set(u); }
  }

////////////////////////////////////////////////////////////////
// Slot factories (frozen slots are named after their static field)
////////////////////////////////////////////////////////////////

  protected static Property newProperty(int flags, BValue def, BFacets facets) { return declared(new Property(null, flags, def, facets, true)); }
  protected static Property newProperty(int flags, boolean def, BFacets facets) { return newProperty(flags, BBoolean.make(def), facets); }
  protected static Property newProperty(int flags, int def, BFacets facets) { return newProperty(flags, BInteger.make(def), facets); }
  protected static Property newProperty(int flags, long def, BFacets facets) { return newProperty(flags, BLong.make(def), facets); }
  protected static Property newProperty(int flags, float def, BFacets facets) { return newProperty(flags, BFloat.make(def), facets); }
  protected static Property newProperty(int flags, double def, BFacets facets) { return newProperty(flags, BDouble.make(def), facets); }
  protected static Property newProperty(int flags, String def, BFacets facets) { return newProperty(flags, BString.make(def), facets); }
  protected static Action newAction(int flags, BFacets facets) { return declared(new Action(null, flags, null, facets, true)); }
  protected static Action newAction(int flags, BValue paramDefault, BFacets facets) { return declared(new Action(null, flags, paramDefault, facets, true)); }
  protected static Topic newTopic(int flags, BFacets facets) { return declared(new Topic(null, flags, null, facets, true)); }
  protected static Topic newTopic(int flags, BValue eventDefault, BFacets facets) { return declared(new Topic(null, flags, eventDefault, facets, true)); }

  /** Remembers the class whose static initializer makes the slot (to name it on demand). */
  private static <S extends Slot> S declared(S slot)
  {
    slot.declaringClass = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
      .walk(f -> f.map(StackWalker.StackFrame::getDeclaringClass).filter(c -> c != BComplex.class).findFirst().orElse(null));
    return slot;
  }

////////////////////////////////////////////////////////////////
// Slots
////////////////////////////////////////////////////////////////

  static final class Entry
  {
    Entry(Slot slot, BValue value, int flags, BFacets facets) { this.slot = slot; this.value = value; this.flags = flags; this.facets = facets; }
    Slot slot;
    BValue value;
    int flags;
    BFacets facets;
  }

  /** Slot table made on first use: frozen slots from the type, property defaults copied. */
  final LinkedHashMap<String, Entry> entries()
  {
    synchronized (slotLock)
    {
      if (entries == null)
      {
        entries = new LinkedHashMap<>();
        for (Slot s : Type.of(getClass()).frozen())
        {
          BValue v = null;
          if (s instanceof Property)
          {
            v = ((Property)s).def;
            if (v != null) v = v.newCopy();
            if (v instanceof BComplex) ((BComplex)v).parentTo(this, (Property)s);
          }
          entries.put(s.name, new Entry(s, v, s.flags, s.facets));
        }
      }
      return entries;
    }
  }

  final Entry entry(String name) { synchronized (slotLock) { return entries().get(name); } }
  final List<Entry> entryList() { synchronized (slotLock) { return new ArrayList<>(entries().values()); } }

  public Slot getSlot(String name) { Entry e = name == null ? null : entry(name); return e == null ? null : e.slot; }
  public Property getProperty(String name) { Slot s = getSlot(name); return s instanceof Property ? (Property)s : null; }
  /** An action slot, or a dynamic action (a property holding a BAction) as an Action of that name. */
  public Action getAction(String name)
  {
    Slot s = getSlot(name);
    BValue v = s instanceof Property ? get((Property)s) : null;
    if (v instanceof BAction) return new Action(name, getFlags(s), ((BAction)v).getParameterDefault(), s.getFacets(), false);
    return s instanceof Action ? (Action)s : null;
  }
  public Topic getTopic(String name) { Slot s = getSlot(name); return s instanceof Topic ? (Topic)s : null; }

  public SlotCursor<Slot> getSlots() { return new SlotCursor<>(this, java.util.Arrays.asList(getSlotsArray())); }
  public SlotCursor<Property> getProperties() { return new SlotCursor<>(this, java.util.Arrays.asList(getPropertiesArray())); }

  public Slot[] getSlotsArray()
  {
    List<Slot> l = new ArrayList<>();
    for (Entry e : entryList()) l.add(e.slot);
    return l.toArray(new Slot[0]);
  }

  public Property[] getPropertiesArray()
  {
    List<Property> l = new ArrayList<>();
    for (Entry e : entryList()) if (e.slot instanceof Property) l.add((Property)e.slot);
    return l.toArray(new Property[0]);
  }

  public Property[] getDynamicPropertiesArray()
  {
    List<Property> l = new ArrayList<>();
    for (Entry e : entryList()) if (e.slot instanceof Property && !e.slot.frozen) l.add((Property)e.slot);
    return l.toArray(new Property[0]);
  }

  public Action[] getActionsArray()
  {
    List<Action> l = new ArrayList<>();
    for (Entry e : entryList()) if (e.slot instanceof Action || e.value instanceof BAction) l.add(getAction(e.slot.getName()));
    return l.toArray(new Action[0]);
  }

  public int getFlags(Slot s) { Entry e = s == null ? null : entry(s.getName()); return e == null ? 0 : e.flags; }

  public void setFlags(Slot s, int flags) { setFlags(s, flags, null); }
  /**
   * The context argument is ignored, and nothing is told of the new flags. Niagara calls
   * flagsChanged on a BComponent whose slot flags are set.
   */
  public void setFlags(Slot s, int flags, Context cx)
  {
    Entry e = s == null ? null : entry(s.getName());
    if (e != null) e.flags = flags;
  }

  /** A removed dynamic slot keeps its facets (read in removed()). */
  public BFacets getSlotFacets(Slot s) { Entry e = s == null ? null : entry(s.getName()); return e == null ? (s == null ? BFacets.DEFAULT : s.facets) : e.facets == null ? BFacets.DEFAULT : e.facets; }

  /**
   * Nothing is told of the new facets. Niagara calls facetsChanged on a BComponent whose slot
   * facets are set.
   */
  public void setFacets(Slot s, BFacets facets)
  {
    Entry e = s == null ? null : entry(s.getName());
    if (e != null) e.facets = facets == null ? BFacets.DEFAULT : facets;
    if (e != null && !e.slot.frozen) e.slot.facets = e.facets;
  }

////////////////////////////////////////////////////////////////
// Get / set
////////////////////////////////////////////////////////////////

  public BValue get(Property p) { return p == null ? null : get(p.getName()); }
  public BValue get(String name) { Entry e = entry(name); return e == null || !(e.slot instanceof Property) ? null : e.value; }

  public int getInt(Property p) { BValue v = get(p); return v instanceof BNumber ? ((BNumber)v).getInt() : ((BEnum)v).getOrdinal(); }
  public long getLong(Property p) { return ((BNumber)get(p)).getLong(); }
  public float getFloat(Property p) { return ((BNumber)get(p)).getFloat(); }
  public double getDouble(Property p) { return ((BNumber)get(p)).getDouble(); }
  public boolean getBoolean(Property p) { return ((BBoolean)get(p)).getBoolean(); }
  public String getString(Property p) { BValue v = get(p); return v == null ? null : v.toString(); }

  public void set(String name, BValue v) { set(name, v, null); }
  public void set(String name, BValue v, Context cx)
  {
    Property p = getProperty(name);
    if (p == null) throw new BajaRuntimeException("No property " + name + " on " + getType());
    set(p, v, cx);
  }
  public void set(Property p, BValue v) { set(p, v, null); }

  /** Stores the value (a complex that has another parent is copied), then tells the component. */
  public void set(Property p, BValue v, Context cx)
  {
    Context u = workbenchUser.get();
    if (u != null) { workbenchUser.remove(); try { set(p, v, cx == null ? u : cx); } finally { workbenchUser.set(u); } return; }
    Entry e = entry(p.getName());
    if (e == null || !(e.slot instanceof Property)) throw new BajaRuntimeException("No property " + p.getName() + " on " + getType());
    if (v instanceof BComplex && ((BComplex)v).parent != null && ((BComplex)v).parent != this) v = v.newCopy();
    BValue old;
    synchronized (slotLock)
    {
      old = e.value;
      e.value = v;
    }
    Property slot = (Property)e.slot;
    if (old instanceof BComplex && old != v) ((BComplex)old).unparent();
    if (v instanceof BComplex) ((BComplex)v).parentTo(this, slot);
    valueReplaced(slot, old, v, cx);
    notifyChanged(slot, cx);
  }

  public void setInt(Property p, int v, Context cx) { set(p, BInteger.make(v), cx); }
  public void setLong(Property p, long v, Context cx) { set(p, BLong.make(v), cx); }
  public void setFloat(Property p, float v, Context cx) { set(p, BFloat.make(v), cx); }
  public void setDouble(Property p, double v, Context cx) { set(p, BDouble.make(v), cx); }
  public void setBoolean(Property p, boolean v, Context cx) { set(p, BBoolean.make(v), cx); }
  public void setString(Property p, String v, Context cx) { set(p, BString.make(v), cx); }
  public void setInt(Property p, int v) { setInt(p, v, null); }
  public void setLong(Property p, long v) { setLong(p, v, null); }
  public void setFloat(Property p, float v) { setFloat(p, v, null); }
  public void setDouble(Property p, double v) { setDouble(p, v, null); }
  public void setBoolean(Property p, boolean v) { setBoolean(p, v, null); }
  public void setString(Property p, String v) { setString(p, v, null); }

  /** Hook for components (start/stop of replaced child components). */
  void valueReplaced(Property p, BValue old, BValue v, Context cx) {}

  /** A struct passes a change up as a change of its own property in its parent. */
  void notifyChanged(Property p, Context cx)
  {
    BComplex par = parent;
    if (par != null && propInParent != null) par.notifyChanged(propInParent, cx);
  }

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  public BComplex getParent() { return parent; }
  public Property getPropertyInParent() { return propInParent; }
  public String getName() { return propInParent == null ? null : propInParent.getName(); }
  public String getDisplayName(Context cx) { String n = getName(); return n == null ? getType().getTypeName() : n; }
  public String getTypeDisplayName(Context cx) { return getType().getTypeName(); }

  public BComponent getParentComponent()
  {
    BComplex p = parent;
    while (p != null && !(p instanceof BComponent)) p = p.parent;
    return (BComponent)p;
  }

  /** Property values that are instances of the class, in slot order. */
  @SuppressWarnings("unchecked")
  public <T> T[] getChildren(Class<T> cls)
  {
    List<Object> l = new ArrayList<>();
    for (Entry e : entryList()) if (e.slot instanceof Property && cls.isInstance(e.value)) l.add(e.value);
    return l.toArray((T[])Array.newInstance(cls, l.size()));
  }

  void parentTo(BComplex p, Property prop) { parent = p; propInParent = prop; }
  void unparent() { parent = null; propInParent = null; }

////////////////////////////////////////////////////////////////
// Copies
////////////////////////////////////////////////////////////////

  public BValue newCopy()
  {
    BComplex c = (BComplex)Type.of(getClass()).getInstance();
    for (Entry e : entryList())
    {
      BValue v = e.value == null ? null : e.value.newCopy();
      if (e.slot.frozen)
      {
        Entry ce = c.entry(e.slot.name);
        if (ce == null) continue;
        ce.flags = e.flags;
        ce.facets = e.facets;
        if (e.slot instanceof Property)
        {
          ce.value = v;
          if (v instanceof BComplex) ((BComplex)v).parentTo(c, (Property)ce.slot);
        }
      }
      else if (e.slot instanceof Property)
      {
        Property dp = new Property(e.slot.name, e.flags, null, e.facets, false);
        synchronized (c.slotLock) { c.entries().put(dp.name, new Entry(dp, v, e.flags, e.facets)); }
        if (v instanceof BComplex) ((BComplex)v).parentTo(c, dp);
      }
    }
    return c;
  }

  public void copyFrom(BComplex src) { copyFrom(src, null); }

  /** Sets each property this complex shares by name with the source to a copy of its value. */
  public void copyFrom(BComplex src, Context cx)
  {
    for (Entry e : src.entryList())
    {
      if (!(e.slot instanceof Property)) continue;
      Property mine = getProperty(e.slot.name);
      if (mine != null) set(mine, e.value == null ? null : e.value.newCopy(), cx);
    }
  }

  public String toString() { return toString(null); }
  public String toString(Context cx) { return getType().getTypeName(); }

  final Object slotLock = new Object();
  private LinkedHashMap<String, Entry> entries;
  BComplex parent;
  Property propInParent;
}
