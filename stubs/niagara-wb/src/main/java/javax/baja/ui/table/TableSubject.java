// Plain stand-in for the Niagara host (Workbench): the rows a table popup or command acts on.
package javax.baja.ui.table;

public class TableSubject
{
  public TableSubject(BTable table, int[] rows, int activeRow)
  {
    this.table = table;
    this.rows = rows;
    this.activeRow = activeRow;
  }

  public BTable getTable() { return table; }
  public int[] getRows() { return rows.clone(); }
  public int getActiveRow() { return activeRow; }

  private final BTable table;
  private final int[] rows;
  private final int activeRow;
}
