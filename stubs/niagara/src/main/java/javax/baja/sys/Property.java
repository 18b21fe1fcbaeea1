// Plain stand-in for the Niagara host (not the real API): a property slot with a default value.
package javax.baja.sys;

public class Property extends Slot
{
  Property(String name, int flags, BValue def, BFacets facets, boolean frozen)
  {
    super(name, flags, facets, frozen);
    this.def = def;
  }

  public BValue getDefaultValue() { return def; }
  public Type getType() { return def == null ? null : def.getType(); }

  final BValue def;
}
