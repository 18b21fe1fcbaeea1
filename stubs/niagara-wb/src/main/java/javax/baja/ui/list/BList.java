// Plain stand-in for the Niagara host (Workbench): a list of items (any objects, shown by their
// toString) with a selection.
package javax.baja.ui.list;

import java.util.ArrayList;
import java.util.List;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BList extends BWidget
{
  public static final Topic selectionModified = newTopic(0, null);

  public static final Type TYPE = Sys.loadType(BList.class);
  public Type getType() { return TYPE; }

  public BList() { model.list = this; }

  public ListModel getModel() { return model; }

  public void addItem(Object item) { model.addItem(null, item); }
  public void addItem(BImage icon, Object item) { model.addItem(icon, item); }
  public void removeAllItems() { model.removeAllItems(); selected.clear(); }
  public int indexOfItem(Object item) { return model.indexOfItem(item); }
  public int getItemCount() { return model.getItemCount(); }
  public Object getItem(int index) { return model.getItem(index); }
  public Object[] getItems() { return model.getItems(); }

  public Object[] getSelectedItems()
  {
    List<Object> l = new ArrayList<>();
    for (Integer i : selected) if (i < model.getItemCount()) l.add(model.getItem(i));
    return l.toArray();
  }

  public Object getSelectedItem() { Object[] s = getSelectedItems(); return s.length == 0 ? null : s[0]; }
  public int getSelectedIndex() { return selected.isEmpty() ? -1 : selected.get(0); }

  /** Selects these items (the user's choice); fires selectionModified. */
  public void setSelectedItems(Object[] items)
  {
    selected.clear();
    if (items != null)
      for (Object o : items)
      {
        int i = indexOfItem(o);
        if (i >= 0 && !selected.contains(i)) selected.add(i);
      }
    fire(selectionModified, null, null);
  }

  public void setSelectedIndex(int index)
  {
    selected.clear();
    if (index >= 0 && index < model.getItemCount()) selected.add(index);
    fire(selectionModified, null, null);
  }

  void itemsChanged() { selected.removeIf(i -> i >= model.getItemCount()); }

  private final ListModel model = new ListModel();
  private final List<Integer> selected = new ArrayList<>();
}
