// Plain stand-in for the Niagara host (not the real API): a time zone.
package javax.baja.timezone;

import java.time.ZoneId;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTimeZone extends BSimple
{
  public static final BTimeZone UTC = new BTimeZone(ZoneId.of("UTC"));
  public static final BTimeZone DEFAULT = UTC;
  public static final Type TYPE = Sys.loadType(BTimeZone.class);
  public Type getType() { return TYPE; }

  public static BTimeZone make(String id) { return new BTimeZone(ZoneId.of(id)); }
  public static BTimeZone getLocal() { return new BTimeZone(ZoneId.systemDefault()); }
  private BTimeZone(ZoneId id) { this.id = id; }

  public ZoneId getZoneId() { return id; }
  public String getId() { return id.getId(); }
  /** The standard (not daylight) offset from UTC now, in milliseconds. */
  public int getUtcOffset() { return id.getRules().getStandardOffset(java.time.Instant.now()).getTotalSeconds() * 1000; }
  public boolean equals(Object o) { return o instanceof BTimeZone && ((BTimeZone)o).id.equals(id); }
  public int hashCode() { return id.hashCode(); }
  public String toString() { return id.getId(); }

  private final ZoneId id;
}
