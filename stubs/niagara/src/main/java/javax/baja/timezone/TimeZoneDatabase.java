// Plain stand-in for the Niagara host (not the real API): the time zones Java knows.
package javax.baja.timezone;

import java.time.DateTimeException;
import java.time.ZoneId;

public final class TimeZoneDatabase
{
  public static String[] getAllSupportedZoneIds() { return ZoneId.getAvailableZoneIds().toArray(new String[0]); }

  /** The zone of that id; an unknown id throws TimeZoneException. */
  public static BTimeZone getTimeZone(String id)
  {
    if (id == null || id.isEmpty()) throw new TimeZoneException("No time zone id");
    try { return BTimeZone.make(id); }
    catch (DateTimeException e) { throw new TimeZoneException("Unknown time zone " + id); }
  }

  private TimeZoneDatabase() {}
}
