// Plain stand-in for the Niagara host (Workbench): marks a component as one end of a link to make with "Link From" or "Link To".
package javax.baja.ui.commands;

import javax.baja.sys.BComponent;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

public class LinkMarkCommand extends Command
{
  public LinkMarkCommand(BWidget owner, BComponent target)
  {
    super(owner, "Link Mark");
    this.target = target;
  }

  public CommandArtifact doInvoke() throws Exception
  {
    synchronized (Clip.class) { Clip.linkMark = target; }
    return null;
  }

  public static BComponent getLinkMark() { synchronized (Clip.class) { return Clip.linkMark; } }

  private final BComponent target;
}
