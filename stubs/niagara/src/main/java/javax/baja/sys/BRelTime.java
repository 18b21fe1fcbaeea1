// Plain stand-in for the Niagara host (not the real API): a duration in milliseconds.
package javax.baja.sys;

import javax.baja.data.BIDataValue;

public final class BRelTime extends BSimple implements BIDataValue
{
  public static final BRelTime DEFAULT = new BRelTime(0);
  public static final Type TYPE = Sys.loadType(BRelTime.class);
  public Type getType() { return TYPE; }

  public static BRelTime make(long millis) { return new BRelTime(millis); }
  public static BRelTime makeSeconds(int s) { return new BRelTime(s * 1000L); }
  public static BRelTime makeMinutes(int m) { return new BRelTime(m * 60000L); }
  public static BRelTime makeHours(int h) { return new BRelTime(h * 3600000L); }
  private BRelTime(long ms) { this.ms = ms; }

  public long getMillis() { return ms; }
  public int getSeconds() { return (int)(ms / 1000L); }
  public String toString() { return ms + "ms"; }
  public boolean equals(Object o) { return o instanceof BRelTime && ((BRelTime)o).ms == ms; }
  public int hashCode() { return Long.hashCode(ms); }

  private final long ms;
}
