// Plain stand-in for the Niagara host (Workbench): a table over a TableModel with a selection. The user's input is pressCell(row, column),
// doubleClickCell(row, column) and popupMenu() (the menu of the selected rows).
package javax.baja.ui.table;

import javax.baja.gx.Graphics;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BMouseEvent;

public class BTable extends BWidget
{
  public static final Type TYPE = Sys.loadType(BTable.class);
  public Type getType() { return TYPE; }

  public BTable() { this(new EmptyModel(), new TableController()); }
  public BTable(TableModel model) { this(model, new TableController()); }

  public BTable(TableModel model, TableController controller)
  {
    setSelection(new TableSelection());
    setCellRenderer(new TableCellRenderer());
    setHeaderRenderer(new TableHeaderRenderer());
    setController(controller);
    setModel(model);
  }

  public TableModel getModel() { return model; }

  public void setModel(TableModel m)
  {
    if (model != null && model.table == this) model.table = null;
    model = m == null ? new EmptyModel() : m;
    model.table = this;
    selection.clip(0);
    selection.updateTable();
  }

  public TableController getController() { return controller; }
  public void setController(TableController c) { controller = c == null ? new TableController() : c; controller.table = this; }
  public TableSelection getSelection() { return selection; }
  public void setSelection(TableSelection s) { selection = s; s.table = this; }
  public TableCellRenderer getCellRenderer() { return cellRenderer; }
  public void setCellRenderer(TableCellRenderer r) { cellRenderer = r; r.table = this; }
  public TableHeaderRenderer getHeaderRenderer() { return headerRenderer; }
  public void setHeaderRenderer(TableHeaderRenderer r) { headerRenderer = r; r.table = this; }

  public boolean isMultipleSelection() { return multipleSelection; }
  public void setMultipleSelection(boolean b) { multipleSelection = b; }
  public boolean isOptionsButtonVisible() { return optionsButtonVisible; }
  public void setOptionsButtonVisible(boolean b) { optionsButtonVisible = b; }

  public void sizeColumnsToFit() {}

  /** The width of a column: the widest preferred cell width of its rows. */
  public double getCellWidth(int column)
  {
    double w = 0;
    int rows = Math.min(model.getRowCount(), 100);
    for (int r = 0; r < Math.max(rows, 1); r++)
    {
      TableCellRenderer.Cell c = cell(r, column);
      try { w = Math.max(w, cellRenderer.getPreferredCellWidth(c)); }
      catch (RuntimeException e) { w = Math.max(w, 50); }
    }
    return w;
  }

  /** The value shown in a cell. */
  public Object getValueAt(int row, int column) { return model.getValueAt(row, column); }

////////////////////////////////////////////////////////////////
// User input
////////////////////////////////////////////////////////////////

  /** A press on a cell: selects its row, then tells the controller. */
  public void pressCell(int row, int column)
  {
    if (row >= 0 && row < model.getRowCount()) selection.select(row);
    controller.cellPressed(new BMouseEvent(this, 0, 0, 1), row, column);
  }

  /** A double click on a cell: selects its row, then tells the controller. */
  public void doubleClickCell(int row, int column)
  {
    if (row >= 0 && row < model.getRowCount()) selection.select(row);
    controller.cellDoubleClicked(new BMouseEvent(this, 0, 0, 2), row, column);
  }

  /** The popup menu (right click) of the selected rows, or null. */
  public BMenu popupMenu()
  {
    int[] rows = selection.getRows();
    return controller.makePopup(new TableSubject(this, rows, rows.length == 0 ? -1 : rows[0]));
  }

  void modelUpdated(boolean keepSelection)
  {
    selection.clip(model.getRowCount());
    selection.updateTable();
  }

  public void paint(Graphics g) {}

  private TableCellRenderer.Cell cell(int row, int column)
  {
    TableCellRenderer.Cell c = new TableCellRenderer.Cell();
    c.table = this;
    c.row = row;
    c.column = column;
    c.height = cellRenderer.getCellHeight();
    c.selected = selection.isSelected(row);
    try { c.value = row < model.getRowCount() ? model.getValueAt(row, column) : null; }
    catch (RuntimeException e) { c.value = null; }
    return c;
  }

  static class EmptyModel extends TableModel
  {
    public int getRowCount() { return 0; }
    public int getColumnCount() { return 0; }
    public Object getValueAt(int row, int column) { return null; }
  }

  private TableModel model;
  private TableController controller;
  private TableSelection selection;
  private TableCellRenderer cellRenderer;
  private TableHeaderRenderer headerRenderer;
  private boolean multipleSelection = true;
  private boolean optionsButtonVisible = true;
}
