// Plain stand-in for the Niagara host (Workbench): asks for a new name (BDialog.prompt) and renames the target in its parent.
package javax.baja.ui.commands;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

public class RenameCommand extends Command
{
  public RenameCommand(BWidget owner, BComponent target)
  {
    super(owner, "Rename");
    this.target = target;
  }

  public CommandArtifact doInvoke() throws Exception
  {
    BComplex p = target.getParent();
    if (!(p instanceof BComponent)) return null;
    String name = BDialog.prompt(getOwner(), "Rename", target.getName(), 30);
    if (name == null || name.equals(target.getName())) return null;
    ((BComponent)p).rename(target.getPropertyInParent(), name, getOwner().getCurrentContext());
    return null;
  }

  private final BComponent target;
}
