// Plain stand-in for the Niagara host (Workbench): where a widget sits in a canvas: x, y, width and
// height, each in pixels (unit 0) or percent of the parent (unit 1).
package javax.baja.ui;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BLayout extends BSimple
{
  public static final int ABS = 0;
  public static final int PERCENT = 1;

  public static final BLayout DEFAULT = new BLayout(0, ABS, 0, ABS, 0, ABS, 0, ABS);

  public static final Type TYPE = Sys.loadType(BLayout.class);
  public Type getType() { return TYPE; }

  public static BLayout make(double x, int xUnit, double y, int yUnit, double w, int wUnit, double h, int hUnit)
  {
    return new BLayout(x, xUnit, y, yUnit, w, wUnit, h, hUnit);
  }

  public static BLayout makeAbs(double x, double y, double w, double h) { return new BLayout(x, ABS, y, ABS, w, ABS, h, ABS); }

  private BLayout(double x, int xUnit, double y, int yUnit, double w, int wUnit, double h, int hUnit)
  {
    this.x = x; this.xUnit = xUnit; this.y = y; this.yUnit = yUnit;
    this.w = w; this.wUnit = wUnit; this.h = h; this.hUnit = hUnit;
  }

  public double getX() { return x; }
  public double getY() { return y; }
  public double getWidth() { return w; }
  public double getHeight() { return h; }
  public int getXUnit() { return xUnit; }
  public int getYUnit() { return yUnit; }
  public int getWidthUnit() { return wUnit; }
  public int getHeightUnit() { return hUnit; }
  public boolean isAbs() { return xUnit == ABS && yUnit == ABS && wUnit == ABS && hUnit == ABS; }

  public String toString()
  {
    return x + u(xUnit) + "," + y + u(yUnit) + "," + w + u(wUnit) + "," + h + u(hUnit);
  }
  private static String u(int unit) { return unit == PERCENT ? "%" : ""; }

  public boolean equals(Object o) { return o instanceof BLayout && o.toString().equals(toString()); }
  public int hashCode() { return toString().hashCode(); }

  private final double x, y, w, h;
  private final int xUnit, yUnit, wUnit, hUnit;
}
