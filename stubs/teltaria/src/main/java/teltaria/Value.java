// Small working replacement for the Teltaria toolkit: base of all slot values (type id, binary and string forms).
package teltaria;

import java.io.IOException;

/**
 * A slot value. Binary forms are big-endian: bool u1 (0 false, 1 true, 2 null), byte u1,
 * short u2, int s4, long s8, float f4, double f8, Buf u2 size + bytes, Str u2 size + UTF-8
 * bytes + 0 (so a Str reads back as a Buf holding the null-terminated text).
 */
public abstract class Value implements Constants
{
  /** Type id: 0 void .. 8 Buf as in Constants, 101 for Str. */
  public abstract int typeId();

  public abstract void encodeBinary(Buf out);

  /** Reads a value of this value's type; the receiver is only a prototype. */
  public abstract Value decodeBinary(Buf in) throws IOException;

  public abstract String encodeString();

  /** Parses a value of this value's type from its string form. */
  public abstract Value decodeString(String s);

  public String toString() { return encodeString(); }

  /** Default value of a type id, used as prototype for decoding; null for void. */
  public static Value defaultForType(int typeId)
  {
    switch (typeId)
    {
      case voidId:   return null;
      case boolId:   return Bool.FALSE;
      case byteId:   return Byte.make(0);
      case shortId:  return Short.make(0);
      case intId:    return Int.make(0);
      case longId:   return Long.make(0L);
      case floatId:  return Float.make(0f);
      case doubleId: return Double.make(0d);
      case bufId:    return new Buf();
      case strId:    return Str.make("");
      default: throw new IllegalArgumentException("no value type for type id " + typeId);
    }
  }
}
