// Plain stand-in for the Niagara host (not the real API): a named slot (property or action).
package javax.baja.sys;

public abstract class Slot
{
  Slot(String name, int flags, BFacets facets, boolean frozen)
  {
    this.name = name;
    this.flags = flags;
    this.facets = facets == null ? BFacets.DEFAULT : facets;
    this.frozen = frozen;
  }

  /** Frozen slots get their name from their static field when the type's slots are resolved. */
  public String getName()
  {
    if (name == null && declaringClass != null) Type.of(declaringClass).frozen();
    return name;
  }
  public int getDefaultFlags() { return flags; }
  public int getFlags() { return flags; }
  public BFacets getFacets() { return facets; }
  public boolean isFrozen() { return frozen; }
  public boolean isDynamic() { return !frozen; }
  public boolean isProperty() { return this instanceof Property; }
  public boolean isAction() { return this instanceof Action; }
  public Property asProperty() { return (Property)this; }
  public Action asAction() { return (Action)this; }
  public String toString() { return name; }

  String name;
  Class<?> declaringClass;
  final int flags;
  BFacets facets;
  final boolean frozen;
}
