// Small working replacement for the Teltaria toolkit: byte value (unsigned, 1 byte on the wire).
package teltaria;

import java.io.IOException;

public final class Byte extends Value
{
  public static Byte make(int v) { return new Byte(v); }

  private Byte(int v) { this.val = v; }

  public int typeId() { return byteId; }

  public void encodeBinary(Buf out) { out.u1(val); }

  public Value decodeBinary(Buf in) throws IOException { return make(in.u1()); }

  public String encodeString() { return String.valueOf(val); }

  public Value decodeString(String s) { return make(Integer.parseInt(s.trim())); }

  public boolean equals(Object o) { return o instanceof Byte && ((Byte)o).val == val; }

  public int hashCode() { return val; }

  public final int val;
}
