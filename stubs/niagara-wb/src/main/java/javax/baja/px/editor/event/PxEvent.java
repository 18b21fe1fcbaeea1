// Plain stand-in for the Niagara host (Workbench): an event of a Px editor, told to its PxListeners.
package javax.baja.px.editor.event;

public class PxEvent
{
  /** The page was loaded into the editor. */
  public static final int LOADED = 0;
  /** The selection changed (a PxSelectionEvent). */
  public static final int SELECTION = 2;
  /** Widgets were added, removed or changed by an editor command. */
  public static final int MODIFIED = 3;
  /** The page was saved. */
  public static final int SAVED = 7;

  public PxEvent(int eventType) { this.eventType = eventType; }

  public int getEventType() { return eventType; }
  public String toString() { return getClass().getSimpleName() + "(" + eventType + ")"; }

  private final int eventType;
}
