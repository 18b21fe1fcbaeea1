// Plain stand-in for the Niagara host (Workbench): how the column headers of a BTable are shown.
package javax.baja.ui.table;

import javax.baja.gx.Graphics;

public class TableHeaderRenderer
{
  /** One column header being painted. */
  public static class Header
  {
    public int column;
    public double width;
    public double height;
    public String text;
  }

  public BTable getTable() { return table; }

  public void paintHeader(Graphics g, Header header) { g.fillRect(0, 0, header.width, header.height); }

  BTable table;
}
