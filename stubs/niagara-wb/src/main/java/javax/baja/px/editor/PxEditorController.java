// Plain stand-in for the Niagara host (Workbench): handles the user's input in a Px editor. getPopupMenu is the popup of a right click: an
// arrange sub menu, delete, preferred size and edit properties, acting on the selection.
package javax.baja.px.editor;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.ui.BActionMenuItem;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSubMenuItem;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.px.editor.event.PxEvent;

import com.tridium.px.editor.commands.EditPropertiesContext;
import com.tridium.px.editor.studio.commands.PreferredSize;

public class PxEditorController
{
  public PxEditorController(BPxEditor editor) { this.editor = editor; }

  public BPxEditor getPxEditor() { return editor; }

  public BMenu getPopupMenu(BIPxTransferWidget transferWidget, BMouseEvent event)
  {
    BMenu m = new BMenu();
    BMenu arrange = new BMenu("Arrange");
    arrange.add("bringToFront", new Command(editor, "Bring To Front"));
    m.add("arrange", new BSubMenuItem("Arrange", arrange));
    m.add("delete", new BActionMenuItem(new Delete()));
    m.add("preferredSize", new BActionMenuItem(new PreferredSize(editor)));
    m.add("editProperties", new BActionMenuItem(new EditPropertiesContext(editor)));
    return m;
  }

  public boolean allowDrop(BIPxTransferWidget transferWidget, TransferContext cx) { return true; }

  public Command getDoubleClickCommand(BIPxTransferWidget transferWidget, BMouseEvent event) { return new EditPropertiesContext(editor); }

  /** Removes the selected widgets from their parents. */
  class Delete extends Command
  {
    Delete() { super(editor, "Delete"); }

    public CommandArtifact doInvoke() throws Exception
    {
      for (BWidget w : editor.getSelection().getWidgets())
      {
        BComplex p = w.getParent();
        if (p instanceof BComponent) ((BComponent)p).remove(w.getPropertyInParent(), editor.getCurrentContext());
        editor.getSelection().deselect(w);
      }
      editor.firePxEvent(new PxEvent(PxEvent.MODIFIED));
      return null;
    }
  }

  private final BPxEditor editor;
}
