// Small working replacement for the Teltaria toolkit: named meta values of a type or slot.
package teltaria;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Immutable name to Value map. String form (kit manifests): "name=value; name=value". A value of
 * true/false is a Bool, a whole number an Int, a decimal number a Float, "text" in double quotes
 * or anything else a Str.
 */
public final class Facets
{
  public static final Facets empty = new Facets(new LinkedHashMap<String, Value>());

  public static Facets decode(String s)
  {
    if (s == null || s.trim().isEmpty()) return empty;
    LinkedHashMap<String, Value> map = new LinkedHashMap<String, Value>();
    for (String part : s.split(";"))
    {
      part = part.trim();
      if (part.isEmpty()) continue;
      int eq = part.indexOf('=');
      if (eq <= 0) throw new IllegalArgumentException("bad facet '" + part + "' in \"" + s + "\"");
      map.put(part.substring(0, eq).trim(), parseValue(part.substring(eq + 1).trim()));
    }
    return new Facets(map);
  }

  private static Value parseValue(String v)
  {
    if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) return Str.make(v.substring(1, v.length() - 1));
    if (v.equals("true")) return Bool.TRUE;
    if (v.equals("false")) return Bool.FALSE;
    if (v.matches("-?\\d+")) return Int.make(Integer.parseInt(v));
    if (v.matches("-?\\d*\\.\\d+([eE][-+]?\\d+)?|-?\\d+[eE][-+]?\\d+")) return Float.make(java.lang.Float.parseFloat(v));
    return Str.make(v);
  }

  private Facets(LinkedHashMap<String, Value> map) { this.map = map; }

  public String[] keys() { return map.keySet().toArray(new String[0]); }

  public Value get(String name) { return map.get(name); }

  public boolean getb(String name) { return getb(name, false); }

  public boolean getb(String name, boolean def)
  {
    Value v = map.get(name);
    return v instanceof Bool && !((Bool)v).isNull() ? ((Bool)v).val : def;
  }

  /** Text of the facet (any value type); "" when missing. */
  public String gets(String name) { return gets(name, ""); }

  public String gets(String name, String def)
  {
    Value v = map.get(name);
    return v == null ? def : v.toString();
  }

  public int geti(String name, int def)
  {
    Value v = map.get(name);
    return v instanceof Int ? ((Int)v).val : def;
  }

  public boolean isEmpty() { return map.isEmpty(); }

  public String toString()
  {
    StringBuilder s = new StringBuilder();
    for (Map.Entry<String, Value> e : map.entrySet())
    {
      if (s.length() > 0) s.append("; ");
      s.append(e.getKey()).append('=').append(e.getValue() instanceof Str ? "\"" + e.getValue() + "\"" : e.getValue().toString());
    }
    return s.toString();
  }

  private final LinkedHashMap<String, Value> map;
}
