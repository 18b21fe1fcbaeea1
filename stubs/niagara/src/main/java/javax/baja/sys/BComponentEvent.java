// Plain stand-in for the Niagara host (not the real API): a change told to subscribers.
package javax.baja.sys;

public class BComponentEvent extends BObject
{
  /**
   * This stub defines only these four event ids; Niagara's own BComponentEvent defines more, for
   * example one for a fired topic.
   */
  public static final int PROPERTY_CHANGED = 0;
  public static final int PROPERTY_ADDED = 1;
  public static final int PROPERTY_REMOVED = 2;
  public static final int PROPERTY_RENAMED = 3;

  public BComponentEvent(int id, BComponent source, Slot slot, BValue value, Context cx)
  {
    this.id = id; this.source = source; this.slot = slot; this.value = value; this.cx = cx;
  }

  public int getId() { return id; }
  public BComponent getSourceComponent() { return source; }
  public Slot getSlot() { return slot; }
  public String getSlotName() { return slot == null ? null : slot.getName(); }
  public BValue getValue() { return value; }
  public Context getContext() { return cx; }

  private final int id;
  private final BComponent source;
  private final Slot slot;
  private final BValue value;
  private final Context cx;
}
