// Plain stand-in for the Niagara host (Workbench): a scale and translation.
package javax.baja.gx;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTransform extends BSimple
{
  public static final BTransform DEFAULT = new BTransform(1, 1, 0, 0);
  public static final Type TYPE = Sys.loadType(BTransform.class);
  public Type getType() { return TYPE; }

  /**
   * Only scaling can be built in this stub, so tx and ty stay 0, while Niagara's BTransform also
   * makes translations and other affine transforms.
   */
  public static BTransform makeScale(double sx, double sy) { return new BTransform(sx, sy, 0, 0); }

  private BTransform(double sx, double sy, double tx, double ty) { this.sx = sx; this.sy = sy; this.tx = tx; this.ty = ty; }

  public String toString() { return "scale(" + sx + "," + sy + ") translate(" + tx + "," + ty + ")"; }

  public final double sx, sy, tx, ty;
}
