// Plain stand-in for the Niagara host (Workbench): links the link-marked component and the target ("Link From": from the mark to the target;
// "Link To": from the target to the mark). The slots are asked with BDialog.prompt as
// "sourceSlot -> targetSlot".
package javax.baja.ui.commands;

import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.Context;
import javax.baja.sys.Slot;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

public class LinkCommand extends Command
{
  public LinkCommand(BWidget owner, BComponent target, boolean fromMark)
  {
    super(owner, fromMark ? "Link From" : "Link To");
    this.target = target;
    this.fromMark = fromMark;
    setEnabled(LinkMarkCommand.getLinkMark() != null);
  }

  public CommandArtifact doInvoke() throws Exception
  {
    BComponent mark = LinkMarkCommand.getLinkMark();
    if (mark == null) return null;
    BComponent source = fromMark ? mark : target;
    BComponent sink = fromMark ? target : mark;
    String s = BDialog.prompt(getOwner(), getLabel(), "", 40);
    if (s == null || !s.contains("->")) return null;
    Slot from = source.getSlot(s.substring(0, s.indexOf("->")).trim());
    Slot to = sink.getSlot(s.substring(s.indexOf("->") + 2).trim());
    if (from == null || to == null)
    {
      BDialog.error(getOwner(), getLabel(), "No such slot: " + s);
      return null;
    }
    Context cx = getOwner().getCurrentContext();
    BLink link = sink.makeLink(source, from, to, cx);
    sink.add(null, link, 0, null, cx);
    return null;
  }

  private final BComponent target;
  private final boolean fromMark;
}
