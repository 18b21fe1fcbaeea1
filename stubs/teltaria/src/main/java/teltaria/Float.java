// Small working replacement for the Teltaria toolkit: 32-bit float value.
package teltaria;

import java.io.IOException;

public final class Float extends Value
{
  public static Float make(float v) { return new Float(v); }

  private Float(float v) { this.val = v; }

  public int typeId() { return floatId; }

  public void encodeBinary(Buf out) { out.f4(val); }

  public Value decodeBinary(Buf in) throws IOException { return make(in.f4()); }

  public String encodeString() { return java.lang.Float.toString(val); }

  public Value decodeString(String s) { return make(java.lang.Float.parseFloat(s.trim())); }

  public boolean equals(Object o) { return o instanceof Float && java.lang.Float.compare(((Float)o).val, val) == 0; }

  public int hashCode() { return java.lang.Float.hashCode(val); }

  public final float val;
}
