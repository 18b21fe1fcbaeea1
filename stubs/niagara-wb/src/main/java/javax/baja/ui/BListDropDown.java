// Plain stand-in for the Niagara host (Workbench): a drop-down of list items. setSelectedItem()
// only sets the selection; a user choice is setSelectedItem() followed by firing valueModified
// and actionPerformed.
package javax.baja.ui;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.list.BList;

public class BListDropDown extends BWidget
{
  public static final Property dropDownEnabled = newProperty(0, true, null);
  public static final Topic actionPerformed = newTopic(0, null);
  public static final Topic valueModified = newTopic(0, null);

  public static final Type TYPE = Sys.loadType(BListDropDown.class);
  public Type getType() { return TYPE; }

  public BListDropDown() {}

  public BList getList() { return list; }

  public Object getSelectedItem() { return index >= 0 && index < list.getItemCount() ? list.getItem(index) : null; }
  public int getSelectedIndex() { return index < list.getItemCount() ? index : -1; }

  public void setSelectedItem(Object item) { index = list.indexOfItem(item); }
  public void setSelectedIndex(int i) { index = i; }

  public boolean getDropDownEnabled() { return getBoolean(dropDownEnabled); }
  public boolean isDropDownEnabled() { return getDropDownEnabled(); }
  public void setDropDownEnabled(boolean v) { setBoolean(dropDownEnabled, v, null); }

  private final BList list = new BList();
  private int index = -1;
}
