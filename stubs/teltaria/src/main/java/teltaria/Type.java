// Small working replacement for the Teltaria toolkit: a component type (or predefined slot type) with its slots.
package teltaria;

/**
 * Component types come from kit manifests (see Schema). Predefined types (void, bool, byte, short,
 * int, long, float, double, Buf; ids 0..8) are shared singletons without a kit and are used only
 * as slot types.
 */
public class Type implements Constants
{
  private static final String[] PREDEFINED_NAMES = { "void", "bool", "byte", "short", "int", "long", "float", "double", "Buf" };
  private static final Type[] PREDEFINED = new Type[PREDEFINED_NAMES.length];
  static
  {
    for (int i = 0; i < PREDEFINED.length; i++)
      PREDEFINED[i] = new Type(null, i, PREDEFINED_NAMES[i], Facets.empty);
  }

  /** True for the predefined value type ids 0..8. */
  public static boolean isPrimitive(int typeId) { return typeId >= 0 && typeId < PREDEFINED.length; }

  /** "bool" for 1 etc.; null for ids that are not predefined. */
  public static String predefinedName(int typeId) { return isPrimitive(typeId) ? PREDEFINED_NAMES[typeId] : null; }

  /** The predefined type with this id, or null. */
  public static Type predefined(int typeId) { return isPrimitive(typeId) ? PREDEFINED[typeId] : null; }

  /** The predefined type with this name ("bool", "Buf"...), or null. */
  public static Type predefined(String name)
  {
    for (Type t : PREDEFINED) if (t.name.equals(name)) return t;
    return null;
  }

  Type(Kit kit, int id, String name, Facets facets)
  {
    this.kit = kit;
    this.id = id;
    this.name = name;
    this.qname = (kit == null ? "sys" : kit.name) + "::" + name;
    this.facets = facets;
  }

  public boolean isPrimitive() { return kit == null; }

  /** Slot by id (index into slots), or null. */
  public Slot slot(int id) { return id >= 0 && id < slots.length ? slots[id] : null; }

  /** Slot by name (own or inherited), or null. */
  public Slot slot(String name)
  {
    for (Slot s : slots) if (s.name.equals(name)) return s;
    return null;
  }

  /** True when this type is t or extends it; false for null. */
  public boolean is(Type t)
  {
    if (t == null) return false;
    for (Type x = this; x != null; x = x.base)
      if (x == t) return true;
    return false;
  }

  /** The type facet; with inherited, base types are searched too. Null when missing. */
  public Value facet(String name, boolean inherited)
  {
    for (Type x = this; x != null; x = inherited ? x.base : null)
    {
      Value v = x.facets.get(name);
      if (v != null) return v;
    }
    return null;
  }

  public String toString() { return qname; }

  public final Kit kit;
  public final int id;
  public final String name;
  public final String qname;
  public final Facets facets;
  /** Base type, null for roots (sys::Component) and predefined types. */
  public Type base;
  /** All slots, inherited first; a slot's id is its index here. */
  public Slot[] slots = new Slot[0];
  /** Slots this type declares itself. */
  public Slot[] declared = new Slot[0];
}
