// Plain stand-in for the Niagara host (not the real API): BVirtualComponent.
/*
 * A component of a virtual space; its children are loaded on demand by the gateway (loadSlots, or
 * an ord naming a missing child).
 */
package javax.baja.virtual;

import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BVirtualComponent extends BComponent
{
  public static final Type TYPE = Sys.loadType(BVirtualComponent.class);
  public Type getType() { return TYPE; }

  public BVirtualGateway getVirtualGateway()
  {
    BComponentSpace s = getComponentSpace();
    return s instanceof BVirtualComponentSpace ? ((BVirtualComponentSpace)s).getVirtualGateway() : null;
  }

  /** Asks the gateway for this component's children once (again after removeAll). */
  public void loadSlots()
  {
    BVirtualGateway g = getVirtualGateway();
    if (g == null || slotsLoaded) return;
    slotsLoaded = true;
    asStation(() -> { g.loadVirtualSlots(this); return null; });
  }

  /** A child that is not there yet: load the children, then ask the gateway for that name. */
  public BValue findVirtualChild(String name)
  {
    loadSlots();
    BValue v = get(name);
    if (v != null) return v;
    BVirtualGateway g = getVirtualGateway();
    if (g == null) return null;
    javax.baja.sys.Property p = asStation(() -> g.addVirtualSlot(this, name));
    return p == null ? null : get(p);
  }

  public void removeAll(Context cx)
  {
    super.removeAll(cx);
    slotsLoaded = false;
  }

  /** Whether the host may drop this component when nothing uses it. */
  public boolean performAutoRemoval() { return true; }

  private volatile boolean slotsLoaded;
}
