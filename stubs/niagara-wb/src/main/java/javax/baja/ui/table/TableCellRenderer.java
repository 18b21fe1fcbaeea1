// Plain stand-in for the Niagara host (Workbench): how the cells of a BTable are measured and shown.
package javax.baja.ui.table;

import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;

public class TableCellRenderer
{
  /** One cell being measured or painted. */
  public static class Cell
  {
    public BTable table;
    public int row;
    public int column;
    public double x;
    public double y;
    public double width;
    public double height;
    public Object value;
    public boolean selected;
  }

  public BTable getTable() { return table; }

  public BFont getFont(Cell cell) { return BFont.DEFAULT; }

  public String getCellText(Cell cell) { return cell.value == null ? "" : cell.value.toString(); }

  public double getCellHeight() { return Math.ceil(BFont.DEFAULT.getHeight()) + 4; }

  public double getPreferredCellWidth(Cell cell) { return getFont(cell).width(getCellText(cell)) + 8; }

  public void paintCell(Graphics g, Cell cell)
  {
    paintCellBackground(g, cell);
    g.setFont(getFont(cell));
    g.drawString(getCellText(cell), 4, getFont(cell).getAscent());
  }

  protected void paintCellBackground(Graphics g, Cell cell) { g.fillRect(0, 0, cell.width, cell.height); }

  BTable table;
}
