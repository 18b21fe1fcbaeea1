// Plain stand-in for the Niagara host (Workbench): the event of a button press or menu choice.
package javax.baja.ui;

public class CommandEvent
{
  public CommandEvent() {}
  public CommandEvent(BWidget source) { this.source = source; }

  public BWidget getSource() { return source; }

  private BWidget source;
}
