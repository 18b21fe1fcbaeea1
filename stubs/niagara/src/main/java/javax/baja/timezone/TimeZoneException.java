// Plain stand-in for the Niagara host (not the real API): an unknown time zone.
package javax.baja.timezone;

import javax.baja.sys.BajaRuntimeException;

public class TimeZoneException extends BajaRuntimeException
{
  public TimeZoneException(String msg) { super(msg); }
}
