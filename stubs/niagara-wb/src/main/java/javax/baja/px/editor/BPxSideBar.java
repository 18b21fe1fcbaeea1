// Plain stand-in for the Niagara host (Workbench): a side bar of a Px editor (a content widget with a description and an icon).
package javax.baja.px.editor;

import javax.baja.gx.BImage;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.enums.BButtonStyle;

public class BPxSideBar extends BWidget
{
  public static final Type TYPE = Sys.loadType(BPxSideBar.class);
  public Type getType() { return TYPE; }

  public BPxSideBar() {}
  public BPxSideBar(BPxEditor editor) { this.editor = editor; }

  public BPxEditor getPxEditor() { return editor; }

  public BWidget getContent() { BValue v = get("content"); return v instanceof BWidget ? (BWidget)v : null; }
  public void setContent(BWidget w) { setChild("content", w); }

  public String getSideBarDescription() { return getType().getTypeName(); }
  public BImage getSideBarIcon() { return BImage.NULL; }

  /** A tool bar button for a command. */
  protected BButton newButton(Command command)
  {
    BButton b = new BButton(command, false, true);
    b.setButtonStyle(BButtonStyle.toolBar);
    return b;
  }

  private BPxEditor editor;
}
