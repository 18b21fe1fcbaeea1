// Small working replacement for the Teltaria toolkit: 64-bit signed long value.
package teltaria;

import java.io.IOException;

public final class Long extends Value
{
  public static Long make(long v) { return new Long(v); }

  private Long(long v) { this.val = v; }

  public int typeId() { return longId; }

  public void encodeBinary(Buf out) { out.i8(val); }

  public Value decodeBinary(Buf in) throws IOException { return make(in.i8()); }

  public String encodeString() { return String.valueOf(val); }

  public Value decodeString(String s) { return make(java.lang.Long.parseLong(s.trim())); }

  public boolean equals(Object o) { return o instanceof Long && ((Long)o).val == val; }

  public int hashCode() { return java.lang.Long.hashCode(val); }

  public final long val;
}
