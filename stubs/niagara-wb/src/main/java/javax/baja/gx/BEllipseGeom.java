// Plain stand-in for the Niagara host (Workbench): an ellipse inside a rectangle.
package javax.baja.gx;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BEllipseGeom extends BSimple
{
  public static final BEllipseGeom DEFAULT = new BEllipseGeom(0, 0, 0, 0);
  public static final Type TYPE = Sys.loadType(BEllipseGeom.class);
  public Type getType() { return TYPE; }

  public static BEllipseGeom make(double x, double y, double width, double height) { return new BEllipseGeom(x, y, width, height); }

  private BEllipseGeom(double x, double y, double width, double height) { this.x = x; this.y = y; this.width = width; this.height = height; }

  public String toString() { return "ellipse(" + x + "," + y + "," + width + "," + height + ")"; }

  public final double x, y, width, height;
}
