// Plain stand-in for the Niagara host (Workbench): a one-line text field. setText() only sets the
// text; a user edit is setText() followed by firing textModified (Enter fires actionPerformed).
package javax.baja.ui;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.text.TextRenderer;

public class BTextField extends BWidget
{
  public static final Property text = newProperty(0, "", null);
  public static final Property editable = newProperty(0, true, null);
  public static final Property visibleColumns = newProperty(0, 20, null);
  public static final Topic textModified = newTopic(0, null);
  public static final Topic actionPerformed = newTopic(0, null);

  public static final Type TYPE = Sys.loadType(BTextField.class);
  public Type getType() { return TYPE; }

  public BTextField() {}
  public BTextField(String text) { setText(text); }
  public BTextField(String text, int columns) { setText(text); setVisibleColumns(columns); }
  public BTextField(String text, int columns, boolean editable) { setText(text); setVisibleColumns(columns); setEditable(editable); }

  public String getText() { return getString(text); }
  public void setText(String v) { setString(text, v == null ? "" : v, null); }
  public boolean getEditable() { return getBoolean(editable); }
  public boolean isEditable() { return getEditable(); }
  public void setEditable(boolean v) { setBoolean(editable, v, null); }
  public int getVisibleColumns() { return getInt(visibleColumns); }
  public void setVisibleColumns(int v) { setInt(visibleColumns, v, null); }

  public TextRenderer getRenderer() { return renderer; }
  public void setRenderer(TextRenderer r) { renderer = r; }
  public boolean getAllowCopying() { return allowCopying; }
  public void setAllowCopying(boolean b) { allowCopying = b; }

  public String toString() { return "BTextField(" + getText() + ")"; }

  private TextRenderer renderer = new TextRenderer();
  private boolean allowCopying = true;
}
