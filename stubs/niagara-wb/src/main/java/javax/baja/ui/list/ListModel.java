// Plain stand-in for the Niagara host (Workbench): the items of a BList.
package javax.baja.ui.list;

import java.util.ArrayList;
import java.util.List;

import javax.baja.gx.BImage;

public class ListModel
{
  public int getItemCount() { return items.size(); }
  public Object getItem(int index) { return items.get(index); }
  public BImage getItemIcon(int index) { BImage i = icons.get(index); return i == null ? BImage.NULL : i; }
  public Object[] getItems() { return items.toArray(); }

  public int indexOfItem(Object item)
  {
    for (int i = 0; i < items.size(); i++) if (items.get(i) == null ? item == null : items.get(i).equals(item)) return i;
    return -1;
  }

  public void addItem(BImage icon, Object item) { items.add(item); icons.add(icon); }
  public void removeItem(int index) { items.remove(index); icons.remove(index); }
  public void removeAllItems() { items.clear(); icons.clear(); }

  /** Tells the list that the items changed (the selection keeps only items still present). */
  public void updateList() { if (list != null) list.itemsChanged(); }

  BList list;
  private final List<Object> items = new ArrayList<>();
  private final List<BImage> icons = new ArrayList<>();
}
