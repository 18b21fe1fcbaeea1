// Plain stand-in for the Niagara host (Workbench): a check box; a press toggles it, then fires
// actionPerformed.
package javax.baja.ui;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCheckBox extends BAbstractButton
{
  public static final Property selected = newProperty(0, false, null);

  public static final Type TYPE = Sys.loadType(BCheckBox.class);
  public Type getType() { return TYPE; }

  public BCheckBox() {}
  public BCheckBox(String text) { setText(text); }
  public BCheckBox(String text, boolean selected) { setText(text); setSelected(selected); }

  public boolean getSelected() { return getBoolean(selected); }
  public boolean isSelected() { return getSelected(); }
  public void setSelected(boolean v) { setBoolean(selected, v, null); }

  public void doInvokeAction(CommandEvent event)
  {
    setSelected(!getSelected());
    super.doInvokeAction(event);
  }
}
