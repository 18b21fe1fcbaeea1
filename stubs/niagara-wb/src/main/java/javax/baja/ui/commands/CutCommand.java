// Plain stand-in for the Niagara host (Workbench): puts the owner's selection on the clipboard; the next paste moves it.
package javax.baja.ui.commands;

import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.transfer.BTransferWidget;

public class CutCommand extends Command
{
  public CutCommand(BTransferWidget owner) { super(owner, "Cut"); }

  public CommandArtifact doInvoke() throws Exception
  {
    Clip.put(((BTransferWidget)getOwner()).getTransferData(), true);
    return null;
  }
}
