// Plain stand-in for the Niagara host (not the real API): immutable name/value map of slot metadata.
package javax.baja.sys;

import java.util.LinkedHashMap;

import javax.baja.data.BIDataValue;

public final class BFacets extends BSimple implements BIDataValue, Context
{
  public static final String MIN = "min";
  public static final String MAX = "max";
  public static final String UNITS = "units";
  public static final String PRECISION = "precision";
  public static final String RANGE = "range";
  public static final String TRUE_TEXT = "trueText";
  public static final String FALSE_TEXT = "falseText";
  public static final String SHOW_UNITS = "showUnits";

  public static final BFacets DEFAULT = new BFacets(new LinkedHashMap<>());
  public static final BFacets NULL = DEFAULT;
  public static final Type TYPE = Sys.loadType(BFacets.class);
  public Type getType() { return TYPE; }

  public static BFacets make(String key, BIDataValue value)
  {
    LinkedHashMap<String, BObject> m = new LinkedHashMap<>();
    m.put(key, (BObject)value);
    return new BFacets(m);
  }
  public static BFacets make(String key, int v) { return make(key, BInteger.make(v)); }
  public static BFacets make(String key, boolean v) { return make(key, BBoolean.make(v)); }
  public static BFacets make(String key, double v) { return make(key, BDouble.make(v)); }
  public static BFacets make(String key, String v) { return make(key, BString.make(v)); }

  public static BFacets make(String[] keys, BObject[] values)
  {
    LinkedHashMap<String, BObject> m = new LinkedHashMap<>();
    for (int i = 0; i < keys.length; i++) m.put(keys[i], values[i]);
    return new BFacets(m);
  }

  /** The second facets' values win; either may be null. */
  public static BFacets make(BFacets a, BFacets b)
  {
    LinkedHashMap<String, BObject> m = new LinkedHashMap<>();
    if (a != null) m.putAll(a.map);
    if (b != null) m.putAll(b.map);
    return new BFacets(m);
  }

  private BFacets(LinkedHashMap<String, BObject> m) { this.map = m; }

  public static final String FIELD_WIDTH = "fieldWidth";

  public static BFacets make(BFacets f) { return f == null ? DEFAULT : f; }
  public static BFacets make(String k1, BObject v1, String k2, BObject v2) { return make(new String[] { k1, k2 }, new BObject[] { v1, v2 }); }
  public static BFacets make(String k1, BObject v1, String k2, BObject v2, String k3, BObject v3) { return make(new String[] { k1, k2, k3 }, new BObject[] { v1, v2, v3 }); }
  public static BFacets make(BFacets f, String key, BObject value) { return make(f, make(new String[] { key }, new BObject[] { value })); }
  public static BFacets makeBoolean(String trueText, String falseText) { return make(new String[] { TRUE_TEXT, FALSE_TEXT }, new BObject[] { BString.make(trueText), BString.make(falseText) }); }
  public static BFacets makeInt(int min, int max) { return make(new String[] { MIN, MAX }, new BObject[] { BInteger.make(min), BInteger.make(max) }); }

  /** Facets are also a context carrying themselves (no user). */
  public BFacets getFacets() { return this; }

  public BObject get(String key) { return map.get(key); }
  public BObject get(String key, BObject def) { BObject v = map.get(key); return v == null ? def : v; }
  public String[] list() { return map.keySet().toArray(new String[0]); }
  public boolean isNull() { return map.isEmpty(); }

  public int geti(String key, int def)
  {
    BObject v = map.get(key);
    if (v instanceof BNumber) return ((BNumber)v).getInt();
    if (v instanceof BEnum) return ((BEnum)v).getOrdinal();
    return def;
  }

  public boolean getb(String key, boolean def) { BObject v = map.get(key); return v instanceof BBoolean ? ((BBoolean)v).getBoolean() : def; }
  public double getd(String key, double def) { BObject v = map.get(key); return v instanceof BNumber ? ((BNumber)v).getDouble() : def; }
  public String gets(String key, String def) { BObject v = map.get(key); return v == null ? def : v.toString(); }

  public String toString() { return map.toString(); }
  public boolean equals(Object o) { return o instanceof BFacets && ((BFacets)o).map.equals(map); }
  public int hashCode() { return map.hashCode(); }

  private final LinkedHashMap<String, BObject> map;
}
