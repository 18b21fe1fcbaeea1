// Plain stand-in for the Niagara host (not the real API): fire once a day at a time, on some days.
package javax.baja.control.trigger;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import javax.baja.sys.BRelTime;
import javax.baja.sys.BSimple;
import javax.baja.sys.BTime;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BDaysOfWeekBits;

/**
 * Finds the next firing at the set time on an allowed weekday, searching eight days ahead;
 * randomization is kept but unused here, whereas Niagara adds a random delay up to it.
 */
public final class BDailyTriggerMode extends BSimple
{
  public static final BDailyTriggerMode DEFAULT = new BDailyTriggerMode(BTime.DEFAULT, BDaysOfWeekBits.DEFAULT, BRelTime.DEFAULT);
  public static final Type TYPE = Sys.loadType(BDailyTriggerMode.class);
  public Type getType() { return TYPE; }

  public static BDailyTriggerMode make(BTime time, BDaysOfWeekBits days, BRelTime randomization)
  {
    return new BDailyTriggerMode(time, days, randomization);
  }

  private BDailyTriggerMode(BTime time, BDaysOfWeekBits days, BRelTime randomization)
  {
    this.time = time; this.days = days; this.randomization = randomization;
  }

  public BTime getTime() { return time; }
  public BDaysOfWeekBits getDaysOfWeek() { return days; }
  public BRelTime getRandomization() { return randomization; }

  /** The next firing time after the given time (local zone), or -1 when no day is set. */
  public long nextTrigger(long afterMillis)
  {
    ZoneId z = ZoneId.systemDefault();
    LocalDate d = ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(afterMillis), z).toLocalDate();
    for (int i = 0; i < 8; i++, d = d.plusDays(1))
    {
      long t = ZonedDateTime.of(d, LocalTime.of(time.getHour(), time.getMinute(), time.getSecond()), z).toInstant().toEpochMilli();
      if (t > afterMillis && days.includes(BWeekday.make(d.getDayOfWeek().getValue() % 7))) return t;
    }
    return -1;
  }

  public String toString() { return "daily at " + time + " " + days; }

  private final BTime time;
  private final BDaysOfWeekBits days;
  private final BRelTime randomization;
}
