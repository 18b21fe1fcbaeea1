// Plain stand-in for the Niagara host (not the real API): BFrozenEnum.
/*
 * An enum whose values are the static constants of its class (the field name is the tag).
 */
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.TreeMap;

public abstract class BFrozenEnum extends BEnum
{
  public static final Type TYPE = Sys.loadType(BFrozenEnum.class);

  protected BFrozenEnum(int ordinal) { this.ordinal = ordinal; }

  public int getOrdinal() { return ordinal; }

  public BEnumRange getRange()
  {
    if (range == null)
    {
      TreeMap<Integer, BEnum> values = new TreeMap<>();
      TreeMap<Integer, String> tags = new TreeMap<>();
      for (Field f : getClass().getDeclaredFields())
      {
        if (!Modifier.isStatic(f.getModifiers()) || f.getType() != getClass()) continue;
        try
        {
          f.setAccessible(true);
          BFrozenEnum e = (BFrozenEnum)f.get(null);
          if (e == null || values.containsKey(e.ordinal)) continue;
          values.put(e.ordinal, e);
          tags.put(e.ordinal, f.getName());
        }
        catch (IllegalAccessException ex) { throw new BajaRuntimeException(ex.getMessage(), ex); }
      }
      range = new BEnumRange(values, tags);
    }
    return range;
  }

  public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((BFrozenEnum)o).ordinal == ordinal; }
  public int hashCode() { return ordinal; }

  private final int ordinal;
  private BEnumRange range;
}
