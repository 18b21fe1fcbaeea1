// Plain stand-in for the Niagara host (Workbench): the selected rows of a BTable. select() and deselectAll() are the user's clicks; each change
// calls updateTable().
package javax.baja.ui.table;

import java.util.TreeSet;

public class TableSelection
{
  public BTable getTable() { return table; }

  /** The first selected row, or -1. */
  public int getRow() { return rows.isEmpty() ? -1 : rows.first(); }
  public int[] getRows() { return rows.stream().mapToInt(Integer::intValue).toArray(); }
  public boolean isSelected(int row) { return rows.contains(row); }
  public boolean isEmpty() { return rows.isEmpty(); }

  public void select(int row)
  {
    if (table == null || !table.isMultipleSelection()) rows.clear();
    if (row >= 0) rows.add(row);
    updateTable();
  }

  public void deselect(int row) { rows.remove(row); updateTable(); }
  public void deselectAll() { rows.clear(); updateTable(); }

  /** Called when the selection or the rows change. */
  public void updateTable() {}

  void clip(int rowCount)
  {
    rows.removeIf(r -> r >= rowCount);
  }

  BTable table;
  private final TreeSet<Integer> rows = new TreeSet<>();
}
