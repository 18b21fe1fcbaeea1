// Plain stand-in for the Niagara host (Workbench): handles the user's input on a BTable (BTable.pressCell, doubleClickCell, popupMenu).
package javax.baja.ui.table;

import javax.baja.ui.BMenu;
import javax.baja.ui.event.BMouseEvent;

public class TableController
{
  public TableController() {}

  public BTable getTable() { return table; }

  /** The popup menu for the selected rows, or null for none. */
  protected BMenu makePopup(TableSubject subject) { return null; }

  protected void cellPressed(BMouseEvent event, int row, int column) {}

  protected void cellDoubleClicked(BMouseEvent event, int row, int column) {}

  BTable table;
}
