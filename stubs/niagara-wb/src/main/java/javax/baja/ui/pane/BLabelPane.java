// Plain stand-in for the Niagara host (Workbench): a labelled content widget (a tab of a tabbed pane).
package javax.baja.ui.pane;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;

public class BLabelPane extends BWidget
{
  public static final Property text = newProperty(0, "", null);
  public static final Property content = newProperty(0, new BNullWidget(), null);

  public static final Type TYPE = Sys.loadType(BLabelPane.class);
  public Type getType() { return TYPE; }

  public BLabelPane() {}
  public BLabelPane(String text, BWidget content) { setText(text); setContent(content); }

  public String getText() { return getString(text); }
  public void setText(String v) { setString(text, v == null ? "" : v, null); }
  public BWidget getContent() { return (BWidget)get(content); }
  public void setContent(BWidget w) { setChild(content, w); }
}
