// Plain stand-in for the Niagara host (not the real API): BJob.
/*
 * A job; submit() parents it under the station's JobService and runs doRun on its own thread. The
 * job ends when it calls success(), failed() or canceled() (returning from doRun does not end it).
 */
package javax.baja.job;

import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BJob extends BComponent
{
  public static final Property jobState = newProperty(3, BJobState.unknown, null);
  public static final Property progress = newProperty(3, 0, null);
  public static final Property startTime = newProperty(3, BAbsTime.DEFAULT, null);
  public static final Property endTime = newProperty(3, BAbsTime.DEFAULT, null);
  public static final Action cancel = newAction(0, null);

  public static final Type TYPE = Sys.loadType(BJob.class);
  public Type getType() { return TYPE; }

  public BJobState getJobState() { return (BJobState)get(jobState); }
  public void setJobState(BJobState v) { set(jobState, v, null); }
  public int getProgress() { return getInt(progress); }
  public void cancel() { invoke(cancel, null, null); }

  public JobLog log() { return log; }
  public void progress(int percent) { setInt(progress, percent, null); }

  public BOrd submit(Context cx)
  {
    BStation st = Sys.getStation();
    if (st != null && getParent() == null) st.getJobService().add(null, this, 2, cx);
    setJobState(BJobState.running);
    set(startTime, BAbsTime.now(), null);
    Thread t = new Thread(() -> {
      try { doRun(cx); }
      catch (Throwable e) { failed(e); }
    }, "Job:" + getType().getTypeName());
    t.setDaemon(true);
    t.start();
    BOrd ord = getOrdInSession();
    return ord == null ? BOrd.NULL : ord;
  }

  public abstract void doRun(Context cx) throws Exception;

  public void doCancel(Context cx) { canceled(); }

  public void success() { finish(BJobState.success); }
  public void canceled() { finish(BJobState.canceled); }
  public void failed(Throwable e) { log.failed(String.valueOf(e == null ? null : e.getMessage()), e); finish(BJobState.failed); }

  private void finish(BJobState s)
  {
    if (getJobState().isComplete()) return;
    if (s == BJobState.success) progress(100);
    set(endTime, BAbsTime.now(), null);
    setJobState(s);
  }

  private final JobLog log = new JobLog();
}
