// Plain stand-in for the Niagara host (Workbench): a paint: none, a solid colour or a linear gradient.
package javax.baja.gx;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBrush extends BSimple
{
  public static final BBrush NULL = new BBrush(null, null, 0, 0);
  public static final BBrush DEFAULT = NULL;

  public static final Type TYPE = Sys.loadType(BBrush.class);
  public Type getType() { return TYPE; }

  /** One colour stop of a gradient: offset in percent. */
  public static final class Stop
  {
    Stop(double offset, BColor color) { this.offset = offset; this.color = color; }
    public double getOffset() { return offset; }
    public BColor getColor() { return color; }
    public String toString() { return offset + "% " + color; }
    final double offset;
    final BColor color;
  }

  public static Stop stop(double offset, BColor color) { return new Stop(offset, color); }

  public static BBrush makeSolid(BColor c) { return new BBrush(c, null, 0, 0); }

  public static BBrush makeLinearGradient(Stop[] stops, double start, double angle)
  {
    return new BBrush(stops.length > 0 ? stops[0].color : null, stops.clone(), start, angle);
  }

  /** A colour string ("#ddd"), or "null". */
  public static BBrush make(String s)
  {
    // Only "null", an empty string or a colour string is parsed here, so the linearGradient(...)
    // text that toString writes for a gradient brush fails in BColor.make instead of parsing back
    // into a brush as Niagara's BBrush does.
    if (s == null || s.equals("null") || s.isEmpty()) return NULL;
    return makeSolid(BColor.make(s));
  }

  private BBrush(BColor color, Stop[] stops, double start, double angle)
  {
    this.color = color; this.stops = stops; this.start = start; this.angle = angle;
  }

  public boolean isNull() { return color == null; }
  public boolean isSolid() { return color != null && stops == null; }
  /** The solid colour (the first stop of a gradient), or null. */
  public BColor getColor() { return color; }
  public Stop[] getStops() { return stops == null ? new Stop[0] : stops.clone(); }

  public String toString()
  {
    if (isNull()) return "null";
    if (stops == null) return color.toString();
    StringBuilder s = new StringBuilder("linearGradient(" + start + "," + angle);
    for (Stop st : stops) s.append(",").append(st);
    return s.append(")").toString();
  }

  public boolean equals(Object o) { return o instanceof BBrush && o.toString().equals(toString()); }
  public int hashCode() { return toString().hashCode(); }

  private final BColor color;
  private final Stop[] stops;
  private final double start, angle;
}
