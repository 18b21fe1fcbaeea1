// Plain stand-in for the Niagara host (Workbench): the sheet of a wire sheet: the child components of the viewed component (its glyphs) and
// the links between them; its selection is what cut, copy and the menus act on.
package javax.baja.wiresheet;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.transfer.BTransferWidget;

public class BWireSheetPane extends BTransferWidget
{
  public static final Type TYPE = Sys.loadType(BWireSheetPane.class);
  public Type getType() { return TYPE; }

  public BWireSheetPane() {}

  public BWireSheetPane(BComponent component) { this.component = component; }

  public BComponent getComponent() { return component; }

  /** The components shown: the child components of the viewed component. */
  public BComponent[] getComponents() { return component == null ? new BComponent[0] : component.getChildComponents(); }

  /** The links shown: those held by the viewed component and by its children. */
  public BLink[] getLinks()
  {
    List<BLink> l = new ArrayList<>();
    if (component == null) return new BLink[0];
    for (BLink k : component.getLinks()) l.add(k);
    for (BComponent c : getComponents()) for (BLink k : c.getLinks()) l.add(k);
    return l.toArray(new BLink[0]);
  }

  public final WireSheetController controller = new WireSheetController(this);

  private BComponent component;
}
