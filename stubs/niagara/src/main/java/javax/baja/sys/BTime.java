// Plain stand-in for the Niagara host (not the real API): a time of day.
package javax.baja.sys;

import javax.baja.data.BIDataValue;

public final class BTime extends BSimple implements BIDataValue, Comparable<BTime>
{
  public static final BTime DEFAULT = new BTime(0, 0, 0);
  public static final BTime MIDNIGHT = DEFAULT;
  public static final Type TYPE = Sys.loadType(BTime.class);
  public Type getType() { return TYPE; }

  public static BTime make(int hour, int min, int sec) { return new BTime(hour, min, sec); }
  private BTime(int h, int m, int s) { this.h = h; this.m = m; this.s = s; }

  public int getHour() { return h; }
  public int getMinute() { return m; }
  public int getSecond() { return s; }
  public int getTimeOfDayMillis() { return ((h * 60 + m) * 60 + s) * 1000; }
  public int compareTo(BTime t) { return Integer.compare(getTimeOfDayMillis(), t.getTimeOfDayMillis()); }
  public String toString() { return String.format("%02d:%02d:%02d", h, m, s); }
  public boolean equals(Object o) { return o instanceof BTime && ((BTime)o).getTimeOfDayMillis() == getTimeOfDayMillis(); }
  public int hashCode() { return getTimeOfDayMillis(); }

  private final int h, m, s;
}
