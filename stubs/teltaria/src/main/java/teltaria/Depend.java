// Small working replacement for the Teltaria toolkit: a kit dependency ("sys 1.2+").
package teltaria;

import teltaria.util.TextUtil;
import teltaria.util.Version;

/**
 * Text form "name constraint":
 *   "sys"           any version
 *   "sys 1.2+"      version 1.2 or later
 *   "sys 1.2.28="   exactly 1.2.28
 *   "sys 1.2"       1.2 or any version starting with 1.2 (1.2.28, 1.2.28.1)
 *   "sys 0x1a2b3c4d" the kit with that checksum (any version)
 */
public final class Depend
{
  public static Depend parse(String s)
  {
    String[] toks = s.trim().split("\\s+");
    if (toks.length == 0 || toks[0].isEmpty() || toks.length > 2) throw new IllegalArgumentException("invalid depend: '" + s + "'");
    if (toks.length == 1) return new Depend(toks[0], null, ANY, 0, false);
    String c = toks[1];
    if (c.startsWith("0x")) return new Depend(toks[0], null, ANY, TextUtil.hexStringToInt(c), true);
    char last = c.charAt(c.length() - 1);
    if (last == '+') return new Depend(toks[0], new Version(c.substring(0, c.length() - 1)), AT_LEAST, 0, false);
    if (last == '=') return new Depend(toks[0], new Version(c.substring(0, c.length() - 1)), EXACT, 0, false);
    return new Depend(toks[0], new Version(c), PREFIX, 0, false);
  }

  public static Depend makeChecksum(String name, int checksum) { return new Depend(name, null, ANY, checksum, true); }

  private Depend(String name, Version version, int kind, int checksum, boolean hasChecksum)
  {
    this.name = name;
    this.version = version;
    this.kind = kind;
    this.checksum = checksum;
    this.hasChecksum = hasChecksum;
  }

  public String name() { return name; }

  public boolean hasChecksum() { return hasChecksum; }

  public int checksum() { return checksum; }

  /** True when the version satisfies the version constraint (always true without one). */
  public boolean match(Version v)
  {
    switch (kind)
    {
      case AT_LEAST: return v.compareTo(version) >= 0;
      case EXACT:    return v.equals(version);
      case PREFIX:   return v.startsWith(version);
      default:       return true;
    }
  }

  /** True when the kit's version and checksum both satisfy this depend. */
  public boolean match(Version v, int kitChecksum)
  {
    return match(v) && (!hasChecksum || kitChecksum == checksum);
  }

  public String toString()
  {
    if (hasChecksum) return name + " 0x" + TextUtil.intToHexString(checksum);
    switch (kind)
    {
      case AT_LEAST: return name + " " + version + "+";
      case EXACT:    return name + " " + version + "=";
      case PREFIX:   return name + " " + version;
      default:       return name;
    }
  }

  public boolean equals(Object o) { return o instanceof Depend && o.toString().equals(toString()); }

  public int hashCode() { return toString().hashCode(); }

  private static final int ANY = 0, AT_LEAST = 1, EXACT = 2, PREFIX = 3;

  private final String name;
  private final Version version;
  private final int kind;
  private final int checksum;
  private final boolean hasChecksum;
}
