// Plain stand-in for the Niagara host (Workbench): a width and a height.
package javax.baja.gx;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BSize extends BSimple
{
  public static final BSize DEFAULT = new BSize(0, 0);
  public static final BSize NULL = DEFAULT;

  public static final Type TYPE = Sys.loadType(BSize.class);
  public Type getType() { return TYPE; }

  public static BSize make(double width, double height) { return new BSize(width, height); }

  private BSize(double width, double height) { this.width = width; this.height = height; }

  public double width() { return width; }
  public double height() { return height; }

  public String toString() { return width + "," + height; }
  public boolean equals(Object o) { return o instanceof BSize && ((BSize)o).width == width && ((BSize)o).height == height; }
  public int hashCode() { return Double.hashCode(width) * 31 + Double.hashCode(height); }

  public final double width;
  public final double height;
}
