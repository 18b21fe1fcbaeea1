// Plain stand-in for the Niagara host (not the real API): BTimeTrigger.
/*
 * Fires its fireTrigger action at the times of its trigger mode while running (links from
 * fireTrigger pass it on).
 */
package javax.baja.control.trigger;

import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Schedules fireTrigger at the mode's next time, records lastTrigger and reschedules on each
 * firing; only a daily mode is taken here, whereas Niagara's trigger also accepts interval and
 * manual modes.
 */
public class BTimeTrigger extends BComponent
{
  public static final Property triggerMode = newProperty(0, BDailyTriggerMode.DEFAULT, null);
  public static final Property lastTrigger = newProperty(3, BAbsTime.DEFAULT, null);
  public static final Property nextTrigger = newProperty(3, BAbsTime.DEFAULT, null);
  public static final Action fireTrigger = newAction(0, null);

  public static final Type TYPE = Sys.loadType(BTimeTrigger.class);
  public Type getType() { return TYPE; }

  public BTimeTrigger() {}
  public BTimeTrigger(BDailyTriggerMode mode) { set(triggerMode, mode); }

  public BDailyTriggerMode getTriggerMode() { return (BDailyTriggerMode)get(triggerMode); }
  public BAbsTime getLastTrigger() { return (BAbsTime)get(lastTrigger); }
  public BAbsTime getNextTrigger() { return (BAbsTime)get(nextTrigger); }
  public void fireTrigger() { invoke(fireTrigger, null, null); }

  public void started() { scheduleNext(); }
  public void stopped() { if (ticket != null) ticket.cancel(); }

  public void changed(Property p, Context cx) { if (p == triggerMode && isRunning()) scheduleNext(); }

  public void doFireTrigger()
  {
    set(lastTrigger, BAbsTime.now(), null);
    if (isRunning()) scheduleNext();
  }

  private void scheduleNext()
  {
    if (ticket != null) ticket.cancel();
    long next = getTriggerMode().nextTrigger(System.currentTimeMillis());
    if (next < 0) return;
    set(nextTrigger, BAbsTime.make(next), null);
    ticket = Clock.schedule(this, BAbsTime.make(next), fireTrigger, null);
  }

  private Clock.Ticket ticket;
}
