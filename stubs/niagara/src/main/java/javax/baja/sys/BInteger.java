// Plain stand-in for the Niagara host (not the real API): int simple.
package javax.baja.sys;

public final class BInteger extends BNumber
{
  public static final BInteger DEFAULT = new BInteger(0);
  public static final Type TYPE = Sys.loadType(BInteger.class);
  public Type getType() { return TYPE; }

  public static BInteger make(int v) { return new BInteger(v); }
  public static BInteger make(String s) { return new BInteger(Integer.valueOf(s.trim())); }
  private BInteger(int v) { this.v = v; }


  public int getInt() { return v; }
  public double getDouble() { return v; }
  public String toString() { return String.valueOf(v); }

  private final int v;
}
