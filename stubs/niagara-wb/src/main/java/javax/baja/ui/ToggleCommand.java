// Plain stand-in for the Niagara host (Workbench): a command with a selected state. In a group,
// invoking it selects it (the others are cleared) and calls the group's selected(); alone, invoking
// toggles it. setSelected() only sets the state.
package javax.baja.ui;

public class ToggleCommand extends Command
{
  public ToggleCommand(BWidget owner, String label) { super(owner, label); }

  public boolean isSelected() { return selected; }

  public void setSelected(boolean s)
  {
    selected = s;
    if (s && group != null) group.clearOthers(this);
  }

  public CommandArtifact doInvoke() throws Exception
  {
    if (group != null)
    {
      setSelected(true);
      group.selected(this);
    }
    else
    {
      setSelected(!selected);
    }
    return null;
  }

  public ToggleCommandGroup getGroup() { return group; }

  private boolean selected;
  ToggleCommandGroup group;
}
