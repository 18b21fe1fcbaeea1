// Plain stand-in for the Niagara host (Workbench): the rows and columns a BTable shows.
package javax.baja.ui.table;

import javax.baja.gx.BImage;

public abstract class TableModel
{
  public TableModel() {}

  public abstract int getRowCount();
  public abstract int getColumnCount();
  public abstract Object getValueAt(int row, int column);

  public String getColumnName(int column) { return ""; }
  public BImage getRowIcon(int row) { return null; }

  public BTable getTable() { return table; }
  public TableSelection getSelection() { return table == null ? null : table.getSelection(); }

  /** Tells the table that the rows changed. */
  public void updateTable() { updateTable(false); }
  public void updateTable(boolean keepSelection) { if (table != null) table.modelUpdated(keepSelection); }

  BTable table;
}
