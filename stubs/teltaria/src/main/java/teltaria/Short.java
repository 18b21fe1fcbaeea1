// Small working replacement for the Teltaria toolkit: short value (unsigned, 2 bytes on the wire).
package teltaria;

import java.io.IOException;

public final class Short extends Value
{
  public static Short make(int v) { return new Short(v); }

  private Short(int v) { this.val = v; }

  public int typeId() { return shortId; }

  public void encodeBinary(Buf out) { out.u2(val); }

  public Value decodeBinary(Buf in) throws IOException { return make(in.u2()); }

  public String encodeString() { return String.valueOf(val); }

  public Value decodeString(String s) { return make(Integer.parseInt(s.trim())); }

  public boolean equals(Object o) { return o instanceof Short && ((Short)o).val == val; }

  public int hashCode() { return val; }

  public final int val;
}
