// Plain stand-in for the Niagara host (not the real API): BScheduleExport.
/*
 * Exports a station schedule to a device. The execute action is async: it goes through postExecute
 * (a new thread unless overridden) to doExecute, which reports executeInProgress / executeOk /
 * executeFail.
 */
package javax.baja.driver.schedule;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

public abstract class BScheduleExport extends BComponent
{
  public static final Property supervisorId = newProperty(0, "", null);
  public static final Property subordinateVersion = newProperty(3, BAbsTime.DEFAULT, null);
  public static final Property status = newProperty(3, BStatus.ok, null);
  public static final Property state = newProperty(3, "idle", null);
  public static final Property lastSuccess = newProperty(3, BAbsTime.DEFAULT, null);
  public static final Property lastFailure = newProperty(3, BAbsTime.DEFAULT, null);
  public static final Property faultCause = newProperty(3, "", null);
  public static final Action execute = newAction(Flags.ASYNC, null);

  public static final Type TYPE = Sys.loadType(BScheduleExport.class);
  public Type getType() { return TYPE; }

  public String getSupervisorId() { return getString(supervisorId); }
  public void setSupervisorId(String v) { setString(supervisorId, v, null); }
  public BAbsTime getSubordinateVersion() { return (BAbsTime)get(subordinateVersion); }
  public void setSubordinateVersion(BAbsTime v) { set(subordinateVersion, v, null); }
  public String getFaultCause() { return getString(faultCause); }
  public BStatus getStatus() { return (BStatus)get(status); }
  public String getState() { return getString(state); }

  public void execute() { invoke(execute, null, null); }
  public void doExecute() {}

  protected IFuture postExecute(Action action, BValue arg, Context cx)
  {
    Thread t = new Thread(new Invocation(this, action, arg, cx), "ScheduleExport");
    t.setDaemon(true);
    t.start();
    return null;
  }

  /**
   * Always null in this stub, whereas the real export returns the station (supervisor) schedule
   * that it sends to the device.
   */
  public BAbstractSchedule getSupervisor() { return null; }

  public void executeInProgress() { setString(state, "inProgress", null); }

  public void executeOk()
  {
    set(lastSuccess, BAbsTime.now(), null);
    setString(faultCause, "", null);
    set(status, BStatus.ok, null);
    setString(state, "idle", null);
  }

  public void executeFail(String cause)
  {
    set(lastFailure, BAbsTime.now(), null);
    setString(faultCause, cause == null ? "" : cause, null);
    set(status, BStatus.fault, null);
    setString(state, "idle", null);
  }

  public BDevice getDevice()
  {
    for (BComponent c = getParentComponent(); c != null; c = c.getParentComponent())
      if (c instanceof BDevice) return (BDevice)c;
    return null;
  }

  public BDeviceNetwork getNetwork() { BDevice d = getDevice(); return d == null ? null : d.getNetwork(); }
}
