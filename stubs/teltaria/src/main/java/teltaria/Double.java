// Small working replacement for the Teltaria toolkit: 64-bit double value.
package teltaria;

import java.io.IOException;

public final class Double extends Value
{
  public static Double make(double v) { return new Double(v); }

  private Double(double v) { this.val = v; }

  public int typeId() { return doubleId; }

  public void encodeBinary(Buf out) { out.f8(val); }

  public Value decodeBinary(Buf in) throws IOException { return make(in.f8()); }

  public String encodeString() { return java.lang.Double.toString(val); }

  public Value decodeString(String s) { return make(java.lang.Double.parseDouble(s.trim())); }

  public boolean equals(Object o) { return o instanceof Double && java.lang.Double.compare(((Double)o).val, val) == 0; }

  public int hashCode() { return java.lang.Double.hashCode(val); }

  public final double val;
}
