// Plain stand-in for the Niagara host (Workbench): a font such as "bold 16pt Tahoma". Sizes are
// measured with the Java font of that name when one is available, else estimated.
package javax.baja.gx;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BFont extends BSimple
{
  public static final BFont NULL = new BFont("", 0, false, false, false);
  public static final BFont DEFAULT = new BFont("Tahoma", 12, false, false, false);

  public static final Type TYPE = Sys.loadType(BFont.class);
  public Type getType() { return TYPE; }

  /** Parses "[bold] [italic] [underline] &lt;size&gt;pt &lt;name&gt;"; anything else throws. */
  public static BFont make(String s)
  {
    if (s == null) throw new IllegalArgumentException("null font");
    String[] toks = s.trim().split("\\s+");
    boolean bold = false, italic = false, underline = false;
    int i = 0;
    for (; i < toks.length; i++)
    {
      if (toks[i].equals("bold")) bold = true;
      else if (toks[i].equals("italic")) italic = true;
      else if (toks[i].equals("underline")) underline = true;
      else break;
    }
    if (i >= toks.length - 1 || !toks[i].endsWith("pt")) throw new IllegalArgumentException("Invalid font: " + s);
    double size;
    try { size = Double.parseDouble(toks[i].substring(0, toks[i].length() - 2)); }
    catch (NumberFormatException e) { throw new IllegalArgumentException("Invalid font size: " + s); }
    if (size <= 0) throw new IllegalArgumentException("Invalid font size: " + s);
    StringBuilder name = new StringBuilder();
    for (int j = i + 1; j < toks.length; j++) name.append(j > i + 1 ? " " : "").append(toks[j]);
    return new BFont(name.toString(), size, bold, italic, underline);
  }

  public static BFont make(BFont font, double size) { return new BFont(font.name, size, font.bold, font.italic, font.underline); }
  public static BFont make(String name, double size) { return new BFont(name, size, false, false, false); }
  public static BFont make(String name, double size, boolean bold, boolean italic, boolean underline) { return new BFont(name, size, bold, italic, underline); }

  private BFont(String name, double size, boolean bold, boolean italic, boolean underline)
  {
    this.name = name; this.size = size; this.bold = bold; this.italic = italic; this.underline = underline;
  }

  public boolean isNull() { return name.isEmpty() || size <= 0; }
  public String getName() { return name; }
  public double getSize() { return size; }
  public boolean isBold() { return bold; }
  public boolean isItalic() { return italic; }
  public boolean isUnderline() { return underline; }

  public double width(String s)
  {
    if (s == null || s.isEmpty()) return 0;
    try { return awt().getStringBounds(s, FRC).getWidth(); }
    catch (Throwable t) { return s.length() * size * 0.6; }
  }

  public double getAscent() { LineMetrics m = metrics(); return m == null ? size * 0.8 : m.getAscent(); }
  public double getDescent() { LineMetrics m = metrics(); return m == null ? size * 0.2 : m.getDescent(); }
  public double getHeight() { LineMetrics m = metrics(); return m == null ? size * 1.2 : m.getHeight(); }

  private LineMetrics metrics()
  {
    try { return awt().getLineMetrics("Xg", FRC); }
    catch (Throwable t) { return null; }
  }

  private Font awt()
  {
    if (awt == null) awt = new Font(name, (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0), 1).deriveFont((float)size);
    return awt;
  }

  public String toString()
  {
    if (isNull()) return "null";
    String sz = size == Math.rint(size) ? String.valueOf((long)size) : String.valueOf(size);
    return (bold ? "bold " : "") + (italic ? "italic " : "") + (underline ? "underline " : "") + sz + "pt " + name;
  }

  public boolean equals(Object o) { return o instanceof BFont && o.toString().equals(toString()); }
  public int hashCode() { return toString().hashCode(); }

  private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
  private final String name;
  private final double size;
  private final boolean bold, italic, underline;
  private transient Font awt;
}
