// Plain stand-in for the Niagara host (Workbench): a Px page editor view. loadValue calls loadPx(value, cx) for the page's root widget, shows
// it in a BPxEditorPane (getContent()), builds the side bars from the profile (getSideBars()),
// primes the editor and fires a LOADED PxEvent; saveValue fires SAVED after doSaveValue.
package javax.baja.px.editor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.px.editor.event.PxEvent;
import javax.baja.px.editor.event.PxListener;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.BPxMedia;
import javax.baja.ui.px.PxLayer;
import javax.baja.ui.px.PxProperty;
import javax.baja.workbench.view.BWbView;

import com.tridium.px.editor.BPxEditorPane;
import com.tridium.px.editor.sidebars.cellsheet.BPxCellSheet;
import com.tridium.px.editor.sidebars.tree.BPxTreePane;

public abstract class BPxEditor extends BWbView
{
  public static final Type TYPE = Sys.loadType(BPxEditor.class);
  public Type getType() { return TYPE; }

  public boolean isEditable() { return true; }
  public boolean isDynamic() { return false; }
  public boolean isFileBased() { return true; }
  public boolean isEditor() { return true; }

  public BPxMedia getMedia() { return media; }
  public void setMedia(BPxMedia media) { this.media = media == null ? BPxMedia.DEFAULT : media; }

  public PxEditorController getController() { return controller; }
  public void setController(PxEditorController c) { controller = c == null ? new PxEditorController(this) : c; }

  public BPxProfile getPxProfile() { return new BPxProfile(this); }
  public PxProperty[] getPxProperties() { return new PxProperty[0]; }
  public PxLayer[] getPxLayers() { return new PxLayer[0]; }

  /** The root widget of the loaded page. */
  public BWidget getWidget() { return null; }

  /** Makes the root widget of the page for the value. */
  public BWidget loadPx(BObject value, Context cx) { return null; }

  /** Called after a load, when the page is shown. */
  public void prime() {}

  public PxSelection getSelection() { return selection; }

  public BPxSideBar[] getSideBars() { return sideBars.clone(); }

  public void addPxListener(PxListener l) { if (!listeners.contains(l)) listeners.add(l); }
  public void removePxListener(PxListener l) { listeners.remove(l); }

  public void firePxEvent(PxEvent event)
  {
    for (PxListener l : listeners)
    {
      try { l.pxEvent(event); }
      catch (Throwable t) { t.printStackTrace(); }
    }
  }

  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    selection.deselectAll();
    BWidget root = loadPx(value, cx);
    setContent(new BPxEditorPane(this, root));
    sideBars = getPxProfile().getSideBars(new BPxSideBar[] { new BPxTreePane(this), new BPxCellSheet(this) });
    if (sideBars == null) sideBars = new BPxSideBar[0];
    prime();
    firePxEvent(new PxEvent(PxEvent.LOADED));
  }

  public BObject saveValue(Context cx) throws Exception
  {
    BObject r = super.saveValue(cx);
    firePxEvent(new PxEvent(PxEvent.SAVED));
    return r;
  }

  private BPxMedia media = BPxMedia.DEFAULT;
  private PxEditorController controller = new PxEditorController(this);
  private final PxSelection selection = new PxSelection();
  private final List<PxListener> listeners = new CopyOnWriteArrayList<>();
  private BPxSideBar[] sideBars = new BPxSideBar[0];
}
