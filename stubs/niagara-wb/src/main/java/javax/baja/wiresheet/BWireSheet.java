// Plain stand-in for the Niagara host (Workbench): the wire sheet view of a component. The host's popups are backgroundPopup() (cut, copy,
// paste, duplicate, delete, rename, select all, then makeBackgroundPopup) and
// componentPopup(component) (the component's nav menu with the sheet as owner, then
// makeComponentPopup).
package javax.baja.wiresheet;

import javax.baja.gx.Point;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BActionMenuItem;
import javax.baja.ui.BMenu;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.commands.CopyCommand;
import javax.baja.ui.commands.CutCommand;
import javax.baja.ui.commands.DeleteCommand;
import javax.baja.ui.commands.DuplicateCommand;
import javax.baja.ui.commands.PasteCommand;
import javax.baja.ui.commands.RenameCommand;
import javax.baja.workbench.nav.menu.BNavMenuAgent;
import javax.baja.workbench.view.BWbComponentView;

public class BWireSheet extends BWbComponentView
{
  public static final Type TYPE = Sys.loadType(BWireSheet.class);
  public Type getType() { return TYPE; }

  public BWireSheet() {}

  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    pane = new BWireSheetPane((BComponent)value);
    setContent(pane);
  }

  public BWireSheetPane getWireSheetPane() { return pane; }

  public BMenu makeBackgroundPopup(BMenu defaultMenu) { return defaultMenu; }

  public BMenu makeComponentPopup(BMenu defaultMenu, BComponent component) { return defaultMenu; }

  /** The popup of a right click on the sheet's background at x,y. */
  public BMenu backgroundPopup(double x, double y)
  {
    pane.controller.dropPoint = new Point(x, y);
    BComponent target = (BComponent)getCurrentValue();
    BMenu m = new BMenu();
    m.add("cut", new BActionMenuItem(new CutCommand(pane)));
    m.add("copy", new BActionMenuItem(new CopyCommand(pane)));
    m.add("paste", new BActionMenuItem(new PasteCommand(pane, target)));
    m.add("duplicate", new BActionMenuItem(new DuplicateCommand(pane)));
    m.add("delete", new BActionMenuItem(new DeleteCommand(pane)));
    BObject[] sel = pane.getSelectedObjects();
    if (sel.length == 1 && sel[0] instanceof BComponent) m.add("rename", new BActionMenuItem(new RenameCommand(pane, (BComponent)sel[0])));
    m.addSeparator();
    m.add("selectAll", new BActionMenuItem(new Command(pane, "Select All")
    {
      public CommandArtifact doInvoke() { pane.setSelectedObjects(pane.getComponents()); return null; }
    }));
    return makeBackgroundPopup(m);
  }

  /** The popup of a right click on a component's glyph (which selects it). */
  public BMenu componentPopup(BComponent component)
  {
    pane.setSelectedObjects(new BObject[] { component });
    BMenu m = BNavMenuAgent.makeMenuFor(pane, component);
    return makeComponentPopup(m == null ? new BMenu() : m, component);
  }

  private BWireSheetPane pane = new BWireSheetPane();
}
