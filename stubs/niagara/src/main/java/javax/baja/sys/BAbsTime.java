// Plain stand-in for the Niagara host (not the real API): a point in time (Java millis).
package javax.baja.sys;

import java.time.Instant;
import java.time.ZonedDateTime;

import javax.baja.data.BIDataValue;
import javax.baja.timezone.BTimeZone;

public final class BAbsTime extends BSimple implements BIDataValue, Comparable<BAbsTime>
{
  public static final BAbsTime DEFAULT = new BAbsTime(0);
  public static final Type TYPE = Sys.loadType(BAbsTime.class);
  public Type getType() { return TYPE; }

  public static BAbsTime now() { return new BAbsTime(System.currentTimeMillis()); }
  public static BAbsTime make(long millis) { return new BAbsTime(millis); }
  public static BAbsTime make(int year, BMonth month, int day, int hour, int min, int sec, int ms, BTimeZone tz)
  {
    ZonedDateTime z = ZonedDateTime.of(year, month.getOrdinal() + 1, day, hour, min, sec, ms * 1000000, tz.getZoneId());
    return new BAbsTime(z.toInstant().toEpochMilli());
  }
  private BAbsTime(long ms) { this.ms = ms; }

  public long getMillis() { return ms; }
  public boolean isBefore(BAbsTime t) { return ms < t.ms; }
  public boolean isAfter(BAbsTime t) { return ms > t.ms; }
  public int compareTo(BAbsTime t) { return Long.compare(ms, t.ms); }
  public String toString() { return Instant.ofEpochMilli(ms).toString(); }
  public boolean equals(Object o) { return o instanceof BAbsTime && ((BAbsTime)o).ms == ms; }
  public int hashCode() { return Long.hashCode(ms); }

  private final long ms;
}
