// Plain stand-in for the Niagara host (Workbench): toggle commands of which one is selected.
package javax.baja.ui;

import java.util.ArrayList;
import java.util.List;

public class ToggleCommandGroup
{
  public void add(ToggleCommand c)
  {
    commands.add(c);
    c.group = this;
  }

  public ToggleCommand[] getCommands() { return commands.toArray(new ToggleCommand[0]); }

  public ToggleCommand getSelected()
  {
    for (ToggleCommand c : commands) if (c.isSelected()) return c;
    return null;
  }

  /** Called when the user selects one of the commands. */
  public void selected(ToggleCommand selected) {}

  void clearOthers(ToggleCommand keep)
  {
    for (ToggleCommand c : commands) if (c != keep && c.isSelected()) c.setSelected(false);
  }

  private final List<ToggleCommand> commands = new ArrayList<>();
}
