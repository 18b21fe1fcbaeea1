// Plain stand-in for the Niagara host (not the real API): imports a device schedule.
package javax.baja.driver.schedule;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BScheduleImportExt extends BComponent
{
  public static final Type TYPE = Sys.loadType(BScheduleImportExt.class);
  public Type getType() { return TYPE; }
}
