// Plain stand-in for the Niagara host (Workbench): copies the owner's selection to the clipboard.
package javax.baja.ui.commands;

import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.transfer.BTransferWidget;

public class CopyCommand extends Command
{
  public CopyCommand(BTransferWidget owner) { super(owner, "Copy"); }
  protected CopyCommand(BWidget owner, String label) { super(owner, label); }

  public CommandArtifact doInvoke() throws Exception
  {
    Clip.put(((BTransferWidget)getOwner()).getTransferData(), false);
    return null;
  }
}
