// Small working replacement for the Teltaria toolkit: text helpers.
package teltaria.util;

public final class TextUtil
{
  private TextUtil() {}

  /** Eight lower-case hex digits, e.g. 0x1a2b -> "00001a2b". */
  public static String intToHexString(int v) { return String.format("%08x", v); }

  /** Parses intToHexString's form (an optional "0x" is allowed). */
  public static int hexStringToInt(String s)
  {
    s = s.trim();
    if (s.startsWith("0x") || s.startsWith("0X")) s = s.substring(2);
    return (int)java.lang.Long.parseLong(s, 16);
  }

  /** Byte count in kilobytes with one decimal, e.g. 1536 -> "1.5kb". */
  public static String kb(int bytes) { return String.format(java.util.Locale.ROOT, "%.1fkb", bytes / 1024.0); }
}
