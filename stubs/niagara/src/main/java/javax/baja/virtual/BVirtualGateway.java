// Plain stand-in for the Niagara host (not the real API): BVirtualGateway.
/*
 * A component that owns a virtual space; the space root runs while the gateway runs.
 */
package javax.baja.virtual;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BVirtualGateway extends BComponent
{
  public static final Type TYPE = Sys.loadType(BVirtualGateway.class);
  public Type getType() { return TYPE; }

  public synchronized BVirtualComponentSpace getVirtualSpace()
  {
    if (space == null)
    {
      space = makeVirtualSpace();
      if (isRunning()) space.getRootComponent().start();
    }
    return space;
  }

  protected BVirtualComponentSpace makeVirtualSpace()
  {
    BVirtualComponentSpace s = new BVirtualComponentSpace(getName(), null, BOrd.make("virtual:"), this);
    s.setRootComponent(makeVirtualRoot());
    return s;
  }

  protected BVirtualComponent makeVirtualRoot() { return new BVirtualComponent(); }

  /** Called for a child name an ord asks for that loadVirtualSlots did not add. */
  protected Property addVirtualSlot(BVirtualComponent parent, String virtualPathName) { return null; }

  /** Called once per component when its children are first needed. */
  public void loadVirtualSlots(BVirtualComponent parent) {}

  public void start()
  {
    super.start();
    if (space != null) space.getRootComponent().start();
  }

  public void stop()
  {
    if (space != null) space.getRootComponent().stop();
    super.stop();
  }

  private BVirtualComponentSpace space;
}
