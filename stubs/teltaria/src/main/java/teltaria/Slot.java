// Small working replacement for the Teltaria toolkit: a property or action slot of a type.
package teltaria;

public class Slot implements Constants
{
  Slot(Type parent, int id, String name, Type type, int flags, Facets facets, Value def)
  {
    this.parent = parent;
    this.id = id;
    this.name = name;
    this.qname = parent.qname + "." + name;
    this.type = type;
    this.flags = flags;
    this.facets = facets;
    this.def = def;
  }

  /** Default value: a Str for asStr slots, the type's default otherwise; null for actions. */
  public Value def() { return def; }

  public boolean isAction()   { return (flags & FLAG_ACTION) != 0; }
  public boolean isProp()     { return !isAction(); }
  public boolean isConfig()   { return isProp() && (flags & FLAG_CONFIG) != 0; }
  public boolean isRuntime()  { return isProp() && (flags & FLAG_CONFIG) == 0; }
  public boolean isOperator() { return (flags & FLAG_OPERATOR) != 0; }
  public boolean isAsStr()    { return (flags & FLAG_AS_STR) != 0; }

  public String toString() { return qname; }

  /** The type that declares this slot. */
  public final Type parent;
  public final int id;
  public final String name;
  public final String qname;
  /** Value type of a property, argument type of an action (void for none). */
  public final Type type;
  public final int flags;
  public final Facets facets;
  private final Value def;
}
