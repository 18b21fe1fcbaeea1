// Plain stand-in for the Niagara host (not the real API): the ordinals and tags of an enum.
package javax.baja.sys;

import java.util.Map;
import java.util.TreeMap;

public final class BEnumRange extends BSimple
{
  public static final BEnumRange DEFAULT = new BEnumRange(new TreeMap<>(), new TreeMap<>());
  public static final BEnumRange NULL = DEFAULT;

  BEnumRange(TreeMap<Integer, BEnum> frozen, TreeMap<Integer, String> tags) { this.frozen = frozen; this.tags = tags; }

  /** Tags get the ordinals 0, 1, 2 ... */
  public static BEnumRange make(String[] tags)
  {
    TreeMap<Integer, String> t = new TreeMap<>();
    for (int i = 0; i < tags.length; i++) t.put(i, tags[i]);
    return new BEnumRange(new TreeMap<>(), t);
  }

  public int[] getOrdinals() { return tags.keySet().stream().mapToInt(Integer::intValue).toArray(); }
  public boolean isOrdinal(int ordinal) { return tags.containsKey(ordinal); }
  public String getTag(int ordinal) { String t = tags.get(ordinal); return t == null ? String.valueOf(ordinal) : t; }

  public BEnum get(int ordinal) { return get(ordinal, true); }
  public BEnum get(int ordinal, boolean dynamicIfUnknown)
  {
    BEnum e = frozen.get(ordinal);
    if (e != null) return e;
    if (!frozen.isEmpty() && !dynamicIfUnknown) throw new BajaRuntimeException("Invalid ordinal " + ordinal);
    return BDynamicEnum.make(ordinal, this);
  }

  /** The ordinal of a tag; an unknown tag throws InvalidEnumException. */
  public int tagToOrdinal(String tag)
  {
    for (Map.Entry<Integer, String> e : tags.entrySet()) if (e.getValue().equals(tag)) return e.getKey();
    throw new InvalidEnumException("Invalid tag " + tag);
  }

  public boolean isNull() { return tags.isEmpty(); }
  public boolean equals(Object o) { return o instanceof BEnumRange && ((BEnumRange)o).tags.equals(tags); }
  public int hashCode() { return tags.hashCode(); }

  public BEnum get(String tag)
  {
    for (Map.Entry<Integer, String> e : tags.entrySet()) if (e.getValue().equals(tag)) return get(e.getKey());
    throw new BajaRuntimeException("Invalid tag " + tag);
  }

  public String toString() { return tags.toString(); }

  private final TreeMap<Integer, BEnum> frozen;
  private final TreeMap<Integer, String> tags;
}
