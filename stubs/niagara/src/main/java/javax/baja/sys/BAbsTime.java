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
  public static BAbsTime make() { return now(); }
  public static BAbsTime make(long millis) { return new BAbsTime(millis); }
  public static BAbsTime make(long millis, BTimeZone tz) { return new BAbsTime(millis, tz); }
  public static BAbsTime make(int year, BMonth month, int day, int hour, int min, int sec, int ms, BTimeZone tz)
  {
    ZonedDateTime z = ZonedDateTime.of(year, month.getOrdinal() + 1, day, hour, min, sec, ms * 1000000, tz.getZoneId());
    return new BAbsTime(z.toInstant().toEpochMilli());
  }
  private BAbsTime(long ms) { this(ms, null); }
  private BAbsTime(long ms, BTimeZone tz) { this.ms = ms; this.tz = tz; }

  /** The zone the time is expressed in (the local zone when none was given). */
  public BTimeZone getTimeZone() { return tz != null ? tz : BTimeZone.getLocal(); }
  /** The zone's offset from UTC at this time, in milliseconds. */
  public int getTimeZoneOffset() { return getTimeZone().getZoneId().getRules().getOffset(Instant.ofEpochMilli(ms)).getTotalSeconds() * 1000; }

  public long getMillis() { return ms; }
  private ZonedDateTime zoned() { return Instant.ofEpochMilli(ms).atZone(getTimeZone().getZoneId()); }
  public int getYear() { return zoned().getYear(); }
  public BMonth getMonth() { return BMonth.make(zoned().getMonthValue() - 1); }
  public int getDay() { return zoned().getDayOfMonth(); }
  public int getHour() { return zoned().getHour(); }
  public int getMinute() { return zoned().getMinute(); }
  public int getSecond() { return zoned().getSecond(); }
  public boolean isBefore(BAbsTime t) { return ms < t.ms; }
  public boolean isAfter(BAbsTime t) { return ms > t.ms; }
  public int compareTo(BAbsTime t) { return Long.compare(ms, t.ms); }
  public String toString() { return Instant.ofEpochMilli(ms).toString(); }
  public boolean equals(Object o) { return o instanceof BAbsTime && ((BAbsTime)o).ms == ms; }
  public int hashCode() { return Long.hashCode(ms); }

  private final long ms;
  private final BTimeZone tz;
}
