// Plain stand-in for the Niagara host (not the real API): a path of slot names from a space root.
package javax.baja.naming;

public class SlotPath
{
  public SlotPath(String body) { this.body = body; }
  public String getBody() { return body; }
  public String[] getNames() { return body.replaceFirst("^/", "").isEmpty() ? new String[0] : body.replaceFirst("^/", "").split("/"); }
  public String toString() { return "slot:" + body; }
  /** Escapes a name for a slot: characters other than letters, digits and '_' (and a leading
   * digit) become $xx (or $uxxxx); "16pt Tahoma" gives "$316pt$20Tahoma". */
  public static String escape(String s)
  {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      boolean ok = c < 128 && (Character.isLetter(c) || c == '_' || (Character.isDigit(c) && i > 0));
      if (ok) b.append(c);
      else if (c < 256) b.append('$').append(String.format("%02x", (int)c));
      else b.append("$u").append(String.format("%04x", (int)c));
    }
    return b.toString();
  }

  public static String unescape(String s)
  {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c == '$' && i + 1 < s.length() && s.charAt(i + 1) == 'u' && i + 5 < s.length()) { b.append((char)Integer.parseInt(s.substring(i + 2, i + 6), 16)); i += 5; }
      else if (c == '$' && i + 2 < s.length()) { b.append((char)Integer.parseInt(s.substring(i + 1, i + 3), 16)); i += 2; }
      else b.append(c);
    }
    return b.toString();
  }

  private final String body;
}
