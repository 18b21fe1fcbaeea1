// Small working replacement for the Teltaria toolkit: string value (a Buf slot flagged asStr).
package teltaria;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class Str extends Value
{
  public static Str make(String s) { return new Str(s == null ? "" : s); }

  private Str(String s) { this.val = s; }

  public int typeId() { return strId; }

  /** u2 size (text bytes + terminator), UTF-8 bytes, 0. */
  public void encodeBinary(Buf out)
  {
    byte[] b = val.getBytes(StandardCharsets.UTF_8);
    out.u2(b.length + 1);
    out.write(b, 0, b.length);
    out.u1(0);
  }

  /** Reads u2 size and that many bytes; the text ends at the first 0 byte. */
  public Value decodeBinary(Buf in) throws IOException
  {
    int n = in.u2();
    byte[] b = in.readBytes(n);
    int len = 0;
    while (len < n && b[len] != 0) len++;
    return make(new String(b, 0, len, StandardCharsets.UTF_8));
  }

  public String encodeString() { return val; }

  public Value decodeString(String s) { return make(s); }

  public String toString() { return val; }

  public boolean equals(Object o) { return o instanceof Str && ((Str)o).val.equals(val); }

  public int hashCode() { return val.hashCode(); }

  public final String val;
}
