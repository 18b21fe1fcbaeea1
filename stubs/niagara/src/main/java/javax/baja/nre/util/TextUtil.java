// Plain stand-in for the Niagara host (not the real API): text helpers.
package javax.baja.nre.util;

public final class TextUtil
{
  public static String capitalize(String s) { return s == null || s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1); }
  public static String decapitalize(String s) { return s == null || s.isEmpty() ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1); }
  /** Pads with leading zeros to the width: padZeros("7", 3) gives "007". */
  public static String padZeros(String s, int width) { StringBuilder b = new StringBuilder(); for (int i = s.length(); i < width; i++) b.append('0'); return b.append(s).toString(); }
  private TextUtil() {}
}
