// Plain stand-in for the Niagara host (Workbench): a menu item that runs a command; choosing it is
// getCommand().invoke().
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BActionMenuItem extends BMenuItem
{
  public static final Type TYPE = Sys.loadType(BActionMenuItem.class);
  public Type getType() { return TYPE; }

  public BActionMenuItem() {}

  public BActionMenuItem(Command command)
  {
    this.command = command;
    if (command != null)
    {
      if (command.getLabel() != null) setText(command.getLabel());
      if (command.getIcon() != null) setImage(command.getIcon());
      command.bind(this);
    }
  }

  public Command getCommand() { return command; }

  private Command command;
}
