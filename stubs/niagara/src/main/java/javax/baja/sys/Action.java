// Plain stand-in for the Niagara host (not the real API): an action slot; invoke calls doXxx.
package javax.baja.sys;

public class Action extends Slot
{
  Action(String name, int flags, BValue paramDefault, BFacets facets, boolean frozen)
  {
    super(name, flags, facets, frozen);
    this.paramDefault = paramDefault;
  }

  public BValue getParameterDefault() { return paramDefault; }
  public Type getParameterType() { return paramDefault == null ? null : paramDefault.getType(); }

  final BValue paramDefault;
}
