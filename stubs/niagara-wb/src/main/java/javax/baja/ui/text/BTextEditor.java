// Plain stand-in for the Niagara host (Workbench): a multi-line text editor widget over a text model.
package javax.baja.ui.text;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BTextEditor extends BWidget
{
  public static final Property editable = newProperty(0, true, null);

  public static final Type TYPE = Sys.loadType(BTextEditor.class);
  public Type getType() { return TYPE; }

  public BTextEditor() {}

  public TextModel getModel() { return model; }
  public String getText() { return model.getText(); }
  public void setText(String s) { model.setText(s); caret = new Position(0, 0); }

  public boolean getEditable() { return getBoolean(editable); }
  public void setEditable(boolean v) { setBoolean(editable, v, null); }

  public Position getCaretPosition() { return caret; }
  public void moveCaretPosition(Position p) { caret = p; }
  /**
   * This stub only records the position for getVisiblePosition, unlike the Workbench editor, which
   * scrolls its view to show it.
   */
  public void scrollToVisible(Position p) { visible = p; }
  public Position getVisiblePosition() { return visible; }

  private final TextModel model = new TextModel();
  private volatile Position caret = new Position(0, 0);
  private volatile Position visible = new Position(0, 0);
}
