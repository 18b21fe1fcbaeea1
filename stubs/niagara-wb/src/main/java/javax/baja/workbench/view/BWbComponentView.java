// Plain stand-in for the Niagara host (Workbench): a view of a component: while loaded it is subscribed to the component and gets its events
// in handleComponentEvent.
package javax.baja.workbench.view;

import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BWbComponentView extends BWbView
{
  public static final Type TYPE = Sys.loadType(BWbComponentView.class);
  public Type getType() { return TYPE; }

  public void loadValue(BObject value, Context cx)
  {
    subscriber.unsubscribeAll();
    super.loadValue(value, cx);
    if (value instanceof BComponent) subscriber.subscribe((BComponent)value);
  }

  public BComponent getCurrentComponent() { BObject v = getCurrentValue(); return v instanceof BComponent ? (BComponent)v : null; }

  /** Called with each event of the loaded component. */
  public void handleComponentEvent(BComponentEvent event) {}

  public void deactivated()
  {
    subscriber.unsubscribeAll();
    super.deactivated();
  }

  private final Subscriber subscriber = new Subscriber()
  {
    public void event(BComponentEvent event) { handleComponentEvent(event); }
  };
}
