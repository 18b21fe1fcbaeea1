// Plain stand-in for the Niagara host (not the real API): double simple.
package javax.baja.sys;

public final class BDouble extends BNumber
{
  public static final BDouble DEFAULT = new BDouble(0d);
  public static final Type TYPE = Sys.loadType(BDouble.class);
  public Type getType() { return TYPE; }

  public static BDouble make(double v) { return new BDouble(v); }
  public static BDouble make(String s) { return new BDouble(Double.valueOf(s.trim())); }
  private BDouble(double v) { this.v = v; }

  public double getDouble() { return v; }
  public String toString() { return String.valueOf(v); }

  private final double v;
}
