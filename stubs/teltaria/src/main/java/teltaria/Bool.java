// Small working replacement for the Teltaria toolkit: boolean value with a null state.
package teltaria;

import java.io.IOException;

public final class Bool extends Value
{
  public static final Bool FALSE = new Bool(false, false);
  public static final Bool TRUE  = new Bool(true, false);
  public static final Bool NULL  = new Bool(false, true);

  public static Bool make(boolean b) { return b ? TRUE : FALSE; }

  private Bool(boolean val, boolean isNull) { this.val = val; this.isNull = isNull; }

  public boolean isNull() { return isNull; }

  public int typeId() { return boolId; }

  public void encodeBinary(Buf out) { out.u1(isNull ? 2 : (val ? 1 : 0)); }

  public Value decodeBinary(Buf in) throws IOException
  {
    int b = in.u1();
    return b == 2 ? NULL : make(b != 0);
  }

  public String encodeString() { return isNull ? "null" : String.valueOf(val); }

  public Value decodeString(String s)
  {
    s = s.trim();
    if (s.equals("null")) return NULL;
    if (s.equals("true")) return TRUE;
    if (s.equals("false")) return FALSE;
    throw new IllegalArgumentException("not a bool: " + s);
  }

  public final boolean val;
  private final boolean isNull;
}
