// Plain stand-in for the Niagara host (Workbench): a popup menu. Its items are its dynamic
// properties (menu items and separators), in order; an item is found by its slot name.
package javax.baja.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMenu extends BWidget
{
  public static final Property text = newProperty(0, "", null);

  public static final Type TYPE = Sys.loadType(BMenu.class);
  public Type getType() { return TYPE; }

  public BMenu() {}
  public BMenu(String text) { setText(text); }

  public String getText() { return getString(text); }
  public void setText(String v) { setString(text, v == null ? "" : v, null); }

////////////////////////////////////////////////////////////////
// Items
////////////////////////////////////////////////////////////////

  public BActionMenuItem add(String name, Command command)
  {
    BActionMenuItem item = new BActionMenuItem(command);
    add(name, item);
    return item;
  }

  public BMenuItem addItem(String name, Command command) { return add(name, command); }

  public BMenuItem addItem(String name, BMenuItem item)
  {
    add(name, detach(item));
    return item;
  }

  public BMenuItem[] getMenuItems() { return getChildren(BMenuItem.class); }

  /** The item (or separator) of that slot name, or null. */
  public BWidget getItem(String name)
  {
    BValue v = get(name);
    return v instanceof BWidget ? (BWidget)v : null;
  }

  /** Names of the items and separators, in order. */
  public String[] getItemNames()
  {
    List<String> l = new ArrayList<>();
    for (Property p : getDynamicPropertiesArray()) l.add(p.getName());
    return l.toArray(new String[0]);
  }

  public void addSeparator() { add(null, new BSeparator()); }

  public void addSeparatorToFront()
  {
    Property p = add(null, new BSeparator());
    moveToFront(p.getName());
  }

  public void addItemToFront(String name, BMenuItem item)
  {
    Property p = add(name, detach(item));
    moveToFront(p.getName());
  }

  public void reorderToTop(Property p)
  {
    if (p != null) moveToFront(p.getName());
  }

  public void removeItem(String name)
  {
    if (getProperty(name) != null) remove(name);
  }

  /** Removes every item whose slot name is not listed (separators included). */
  public void retainItems(String[] names)
  {
    List<String> keep = Arrays.asList(names);
    for (Property p : getDynamicPropertiesArray())
      if (!keep.contains(p.getName())) remove(p);
  }

  private void moveToFront(String name)
  {
    Property[] props = getDynamicPropertiesArray();
    List<String> names = new ArrayList<>();
    List<BValue> values = new ArrayList<>();
    List<Integer> flags = new ArrayList<>();
    for (Property p : props)
    {
      boolean first = p.getName().equals(name);
      names.add(first ? 0 : names.size(), p.getName());
      values.add(first ? 0 : values.size(), get(p));
      flags.add(first ? 0 : flags.size(), getFlags(p));
    }
    for (Property p : props) remove(p);
    for (int i = 0; i < names.size(); i++) add(names.get(i), values.get(i), flags.get(i));
  }

  public String toString() { return "BMenu(" + getText() + ") " + Arrays.toString(getItemNames()); }
}
