// Plain stand-in for the Niagara host (not the real API): the schedules extension of a device.
package javax.baja.driver.schedule;

import javax.baja.driver.BDeviceExt;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BScheduleDeviceExt extends BDeviceExt
{
  public static final Type TYPE = Sys.loadType(BScheduleDeviceExt.class);
  public Type getType() { return TYPE; }

  public abstract BScheduleExport makeExport(String supervisorId);
  public abstract BScheduleImportExt makeImportExt();

  /** The version of a schedule: its last modification time. */
  public static BAbsTime getVersionOf(BAbstractSchedule schedule) { return schedule.getLastModified(); }
}
