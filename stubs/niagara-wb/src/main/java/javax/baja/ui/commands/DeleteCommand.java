// Plain stand-in for the Niagara host (Workbench): removes the selected components from their parents.
package javax.baja.ui.commands;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.transfer.BTransferWidget;

public class DeleteCommand extends Command
{
  public DeleteCommand(BTransferWidget owner) { super(owner, "Delete"); }

  public CommandArtifact doInvoke() throws Exception
  {
    Context cx = getOwner().getCurrentContext();
    for (BComponent c : Clip.components(((BTransferWidget)getOwner()).getTransferData()))
    {
      BComplex p = c.getParent();
      if (p instanceof BComponent) ((BComponent)p).remove(c.getPropertyInParent(), cx);
    }
    return null;
  }
}
