// Plain stand-in for the Niagara host (Workbench): adds copies of the clipboard's components to the target (a cut removes the originals).
package javax.baja.ui.commands;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.transfer.BTransferWidget;

public class PasteCommand extends Command
{
  public PasteCommand(BTransferWidget owner, BComponent target)
  {
    super(owner, "Paste");
    this.target = target;
    setEnabled(Clip.get() != null);
  }

  public CommandArtifact doInvoke() throws Exception
  {
    Context cx = getOwner().getCurrentContext();
    boolean cut = Clip.isCut();
    for (BComponent c : Clip.components(Clip.get()))
    {
      target.add(Clip.uniqueName(target, c.getName()), c.newCopy(), 0, null, cx);
      if (cut)
      {
        BComplex p = c.getParent();
        if (p instanceof BComponent) ((BComponent)p).remove(c.getPropertyInParent(), cx);
      }
    }
    if (cut) Clip.clear();
    return null;
  }

  private final BComponent target;
}
