// Small working replacement for the Teltaria toolkit: 32-bit signed int value.
package teltaria;

import java.io.IOException;

public final class Int extends Value
{
  public static Int make(int v) { return new Int(v); }

  private Int(int v) { this.val = v; }

  public int typeId() { return intId; }

  public void encodeBinary(Buf out) { out.i4(val); }

  public Value decodeBinary(Buf in) throws IOException { return make(in.i4()); }

  public String encodeString() { return String.valueOf(val); }

  public Value decodeString(String s) { return make(Integer.parseInt(s.trim())); }

  public boolean equals(Object o) { return o instanceof Int && ((Int)o).val == val; }

  public int hashCode() { return val; }

  public final int val;
}
