// Plain stand-in for the Niagara host (Workbench): top, right, bottom and left margins.
package javax.baja.gx;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BInsets extends BSimple
{
  public static final BInsets NULL = new BInsets(0, 0, 0, 0);
  public static final BInsets DEFAULT = new BInsets(4, 4, 4, 4);

  public static final Type TYPE = Sys.loadType(BInsets.class);
  public Type getType() { return TYPE; }

  public static BInsets make(double all) { return new BInsets(all, all, all, all); }
  public static BInsets make(double top, double right, double bottom, double left) { return new BInsets(top, right, bottom, left); }

  private BInsets(double top, double right, double bottom, double left) { this.top = top; this.right = right; this.bottom = bottom; this.left = left; }

  public double top() { return top; }
  public double right() { return right; }
  public double bottom() { return bottom; }
  public double left() { return left; }

  public String toString() { return top + " " + right + " " + bottom + " " + left; }
  public boolean equals(Object o) { return o instanceof BInsets && o.toString().equals(toString()); }
  public int hashCode() { return toString().hashCode(); }

  public final double top, right, bottom, left;
}
