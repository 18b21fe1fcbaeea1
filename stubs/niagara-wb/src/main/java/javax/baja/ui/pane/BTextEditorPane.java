// Plain stand-in for the Niagara host (Workbench): a multi-line text editor pane; its text lives in the editor's text model.
package javax.baja.ui.pane;

import javax.baja.gx.Graphics;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.text.BTextEditor;

public class BTextEditorPane extends BWidget
{
  public static final Property editor = newProperty(0, new BTextEditor(), null);

  public static final Type TYPE = Sys.loadType(BTextEditorPane.class);
  public Type getType() { return TYPE; }

  public BTextEditorPane() {}

  public BTextEditorPane(String text, int rows, int columns, boolean editable)
  {
    getEditor().setEditable(editable);
    this.rows = rows;
    this.columns = columns;
    getEditor().setText(text);
  }

  public BTextEditor getEditor() { return (BTextEditor)get(editor); }

  public String getText() { return getEditor().getText(); }
  public void setText(String text) { getEditor().setText(text); }

  public int getRows() { return rows; }
  public int getColumns() { return columns; }

  /**
   * Paints nothing, unlike Niagara's text editor pane, which draws its editor's text.
   */
  public void paint(Graphics g) {}

  private int rows = 20;
  private int columns = 80;
}
