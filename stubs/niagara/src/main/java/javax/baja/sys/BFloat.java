// Plain stand-in for the Niagara host (not the real API): float simple.
package javax.baja.sys;

public final class BFloat extends BNumber
{
  public static final BFloat DEFAULT = new BFloat(0f);
  public static final Type TYPE = Sys.loadType(BFloat.class);
  public Type getType() { return TYPE; }

  public static BFloat make(float v) { return new BFloat(v); }
  public static BFloat make(String s) { return new BFloat(Float.valueOf(s.trim())); }
  public static float decode(String s) { return Float.parseFloat(s.trim()); }
  private BFloat(float v) { this.v = v; }

  public float getFloat() { return v; }
  public double getDouble() { return v; }
  public String toString() { return String.valueOf(v); }

  private final float v;
}
