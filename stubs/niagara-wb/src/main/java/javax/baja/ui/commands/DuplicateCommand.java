// Plain stand-in for the Niagara host (Workbench): adds a copy of each selected component next to it.
package javax.baja.ui.commands;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.transfer.BTransferWidget;

public class DuplicateCommand extends Command
{
  public DuplicateCommand(BTransferWidget owner) { super(owner, "Duplicate"); }

  public CommandArtifact doInvoke() throws Exception
  {
    Context cx = getOwner().getCurrentContext();
    for (BComponent c : Clip.components(((BTransferWidget)getOwner()).getTransferData()))
    {
      BComplex p = c.getParent();
      if (!(p instanceof BComponent)) continue;
      BComponent parent = (BComponent)p;
      parent.add(Clip.uniqueName(parent, c.getName()), c.newCopy(), 0, null, cx);
    }
    return null;
  }
}
