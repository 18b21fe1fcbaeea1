// Small working replacement for the Teltaria toolkit: a component of an app (type + slot values + children).
package teltaria;

import java.nio.charset.StandardCharsets;

public abstract class Component
{
  public Slot slot(String name) { return type.slot(name); }

  public Slot slot(int id) { return type.slot(id); }

  /** Current value of a property slot. */
  public abstract Value get(Slot slot);

  public abstract Component[] getChildren();

  public Value get(String name) { return get(need(name)); }

  /** Text of a Str slot, the bytes up to the first 0 of a Buf slot, or the string form of others. */
  public String getStr(Slot slot)
  {
    Value v = get(slot);
    if (v == null) return "";
    if (v instanceof Str) return ((Str)v).val;
    if (v instanceof Buf)
    {
      byte[] b = ((Buf)v).trim();
      int n = 0;
      while (n < b.length && b[n] != 0) n++;
      return new String(b, 0, n, StandardCharsets.UTF_8);
    }
    return v.encodeString();
  }

  public String getStr(String name) { return getStr(need(name)); }

  /** Integer form of a bool/byte/short/int/long/float/double slot. */
  public int getInt(Slot slot)
  {
    Value v = get(slot);
    if (v instanceof Byte)   return ((Byte)v).val;
    if (v instanceof Short)  return ((Short)v).val;
    if (v instanceof Int)    return ((Int)v).val;
    if (v instanceof Long)   return (int)((Long)v).val;
    if (v instanceof Float)  return (int)((Float)v).val;
    if (v instanceof Double) return (int)((Double)v).val;
    if (v instanceof Bool)   return ((Bool)v).val ? 1 : 0;
    throw new IllegalArgumentException("slot " + slot + " is not numeric");
  }

  public int getInt(String name) { return getInt(need(name)); }

  private Slot need(String name)
  {
    Slot s = slot(name);
    if (s == null) throw new IllegalArgumentException("no slot '" + name + "' on " + type);
    return s;
  }

  public Type type;
}
