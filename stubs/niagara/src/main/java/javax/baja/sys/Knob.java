// Plain stand-in for the Niagara host (not the real API): a link seen from its source component.
package javax.baja.sys;

import java.util.logging.Level;

public final class Knob
{
  Knob(BLink link, BComponent source) { this.link = link; this.source = source; }

  public BLink getLink() { return link; }
  public BComponent getSourceComponent() { return source; }
  public BComponent getTargetComponent() { return link.getTargetComponent(); }
  public String getSourceSlotName() { return link.getSourceSlotName(); }
  public String getTargetSlotName() { return link.getTargetSlotName(); }
  public Slot getSourceSlot() { return source.getSlot(getSourceSlotName()); }
  public Slot getTargetSlot() { return link.getTargetSlot(); }
  /** The target component's slot path ord (resolved from its space's root). */
  public javax.baja.naming.BOrd getTargetOrd() { BComponent t = getTargetComponent(); return t == null ? null : t.getSlotPathOrd(); }

  /** Passes a source value on: invokes a target action, fires a target topic, or sets a target property of the same kind. */
  void fire(BValue value)
  {
    BComponent target = getTargetComponent();
    if (target == null || !target.isRunning() || !link.getEnabled()) return;
    try
    {
      Slot ts = target.getSlot(getTargetSlotName());
      if (ts instanceof Action) target.invoke((Action)ts, value, null);
      else if (ts instanceof Topic) target.fire((Topic)ts, value, null);
      else if (ts instanceof Property && target.get((Property)ts) instanceof BAction) target.invoke(ts, value, null);
      else if (ts instanceof Property && value != null)
      {
        // a plain link only passes a value of the target's own kind (no conversion here)
        BValue old = target.get((Property)ts);
        if (old == null || old.getClass() == value.getClass()) target.set((Property)ts, value.newCopy(), null);
      }
    }
    catch (Throwable t)
    {
      BComponent.log.log(Level.WARNING, "link " + getSourceSlotName() + " -> " + getTargetSlotName() + " failed", t);
    }
  }

  private final BLink link;
  private final BComponent source;
}
