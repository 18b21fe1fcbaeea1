// Plain stand-in for the Niagara host (not the real API): long simple.
package javax.baja.sys;

public final class BLong extends BNumber
{
  public static final BLong DEFAULT = new BLong(0L);
  public static final Type TYPE = Sys.loadType(BLong.class);
  public Type getType() { return TYPE; }

  public static BLong make(long v) { return new BLong(v); }
  public static BLong make(String s) { return new BLong(Long.valueOf(s.trim())); }
  private BLong(long v) { this.v = v; }

  public long getLong() { return v; }
  public double getDouble() { return v; }
  public String toString() { return String.valueOf(v); }

  private final long v;
}
