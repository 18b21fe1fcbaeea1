// Plain stand-in for the Niagara host (not the real API): immutable bytes.
package javax.baja.sys;

import java.util.Arrays;

public final class BBlob extends BSimple
{
  public static final BBlob DEFAULT = new BBlob(new byte[0]);
  public static final Type TYPE = Sys.loadType(BBlob.class);
  public Type getType() { return TYPE; }

  public static BBlob make(byte[] b) { return new BBlob(b.clone()); }
  private BBlob(byte[] b) { this.b = b; }

  public byte[] copyBytes() { return b.clone(); }
  public int size() { return b.length; }
  public int length() { return b.length; }
  public String toString() { StringBuilder s = new StringBuilder(); for (byte x : b) s.append(String.format("%02x", x)); return s.toString(); }
  public boolean equals(Object o) { return o instanceof BBlob && Arrays.equals(((BBlob)o).b, b); }
  public int hashCode() { return Arrays.hashCode(b); }

  private final byte[] b;
}
