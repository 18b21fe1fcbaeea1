// Plain stand-in for the Niagara host (Workbench): an RGB colour with alpha.
package javax.baja.gx;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BColor extends BSimple
{
  public static final BColor black = make(0, 0, 0);
  public static final BColor white = make(255, 255, 255);
  public static final BColor red = make(255, 0, 0);
  public static final BColor yellow = make(255, 255, 0);
  public static final BColor darkGray = make(64, 64, 64);
  public static final BColor lightGray = make(192, 192, 192);
  public static final BColor DEFAULT = black;

  public static final Type TYPE = Sys.loadType(BColor.class);
  public Type getType() { return TYPE; }

  public static BColor make(int r, int g, int b) { return make(r, g, b, 255); }
  public static BColor make(int r, int g, int b, int a) { return new BColor(clip(r), clip(g), clip(b), clip(a)); }

  /** "#rgb", "#rrggbb" or "#aarrggbb". */
  public static BColor make(String s)
  {
    String h = s.trim();
    if (h.startsWith("#")) h = h.substring(1);
    if (h.length() == 3) h = "" + h.charAt(0) + h.charAt(0) + h.charAt(1) + h.charAt(1) + h.charAt(2) + h.charAt(2);
    long v = Long.parseLong(h, 16);
    int a = h.length() == 8 ? (int)((v >> 24) & 0xff) : 255;
    return make((int)((v >> 16) & 0xff), (int)((v >> 8) & 0xff), (int)(v & 0xff), a);
  }

  private static int clip(int v) { return Math.max(0, Math.min(255, v)); }

  private BColor(int r, int g, int b, int a) { this.r = r; this.g = g; this.b = b; this.a = a; }

  public int getRed() { return r; }
  public int getGreen() { return g; }
  public int getBlue() { return b; }
  public int getAlpha() { return a; }
  public int getRgb() { return (a << 24) | (r << 16) | (g << 8) | b; }

  public BBrush toBrush() { return BBrush.makeSolid(this); }

  public String toString()
  {
    String s = String.format("#%02x%02x%02x", r, g, b);
    return a == 255 ? s : String.format("#%02x", a) + s.substring(1);
  }

  public boolean equals(Object o) { return o instanceof BColor && ((BColor)o).getRgb() == getRgb(); }
  public int hashCode() { return getRgb(); }

  private final int r, g, b, a;
}
