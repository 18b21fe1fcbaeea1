// Plain stand-in for the Niagara host (not the real API): a wire sheet position (p, q).
package javax.baja.util;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Holds a wire sheet position p, q and a width (default 8), each cast to short.
 */
public final class BWsAnnotation extends BSimple
{
  public static final BWsAnnotation DEFAULT = new BWsAnnotation(0, 0, 8);
  public static final Type TYPE = Sys.loadType(BWsAnnotation.class);
  public Type getType() { return TYPE; }

  public static BWsAnnotation make(int p, int q) { return new BWsAnnotation(p, q, 8); }
  public static BWsAnnotation make(int p, int q, int width) { return new BWsAnnotation(p, q, width); }
  private BWsAnnotation(int p, int q, int width) { this.p = (short)p; this.q = (short)q; this.width = (short)width; }

  public String toString() { return p + "," + q + "," + width; }
  public boolean equals(Object o) { return o instanceof BWsAnnotation && ((BWsAnnotation)o).p == p && ((BWsAnnotation)o).q == q && ((BWsAnnotation)o).width == width; }
  public int hashCode() { return p * 31 + q; }

  public final short p, q, width;
}
