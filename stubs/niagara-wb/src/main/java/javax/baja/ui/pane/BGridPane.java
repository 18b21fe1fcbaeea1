// Plain stand-in for the Niagara host (Workbench): a pane that lays its child widgets out in rows of columnCount cells, in slot order.
package javax.baja.ui.pane;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;

public class BGridPane extends BWidget
{
  public static final Property columnCount = newProperty(0, 1, null);
  public static final Property halign = newProperty(0, BHalign.center, null);
  public static final Property valign = newProperty(0, BValign.center, null);
  public static final Property columnGap = newProperty(0, 4.0, null);
  public static final Property rowGap = newProperty(0, 4.0, null);
  public static final Property columnAlign = newProperty(0, BHalign.left, null);
  public static final Property rowAlign = newProperty(0, BValign.center, null);
  public static final Property uniformColumnWidth = newProperty(0, false, null);
  public static final Property colorRows = newProperty(0, false, null);
  public static final Property stretchColumn = newProperty(0, -1, null);

  public static final Type TYPE = Sys.loadType(BGridPane.class);
  public Type getType() { return TYPE; }

  public BGridPane() {}
  public BGridPane(int columnCount) { setColumnCount(columnCount); }
  public BGridPane(int columnCount, BWidget[] cells)
  {
    setColumnCount(columnCount);
    if (cells != null) for (BWidget w : cells) add(null, w);
  }

  public int getColumnCount() { return getInt(columnCount); }
  public void setColumnCount(int v) { setInt(columnCount, v, null); }
  public BHalign getHalign() { return (BHalign)get(halign); }
  public void setHalign(BHalign v) { set(halign, v, null); }
  public BValign getValign() { return (BValign)get(valign); }
  public void setValign(BValign v) { set(valign, v, null); }
  public double getColumnGap() { return getDouble(columnGap); }
  public void setColumnGap(double v) { setDouble(columnGap, v, null); }
  public double getRowGap() { return getDouble(rowGap); }
  public void setRowGap(double v) { setDouble(rowGap, v, null); }
  public BHalign getColumnAlign() { return (BHalign)get(columnAlign); }
  public void setColumnAlign(BHalign v) { set(columnAlign, v, null); }
  public BValign getRowAlign() { return (BValign)get(rowAlign); }
  public void setRowAlign(BValign v) { set(rowAlign, v, null); }
  public boolean getUniformColumnWidth() { return getBoolean(uniformColumnWidth); }
  public void setUniformColumnWidth(boolean v) { setBoolean(uniformColumnWidth, v, null); }
  public boolean getColorRows() { return getBoolean(colorRows); }
  public void setColorRows(boolean v) { setBoolean(colorRows, v, null); }
  public int getStretchColumn() { return getInt(stretchColumn); }
  public void setStretchColumn(int v) { setInt(stretchColumn, v, null); }

  /** The child widget in that cell, or null. */
  public BWidget getCell(int row, int column)
  {
    BWidget[] kids = getChildWidgets();
    int i = row * Math.max(1, getColumnCount()) + column;
    return i >= 0 && i < kids.length ? kids[i] : null;
  }
}
