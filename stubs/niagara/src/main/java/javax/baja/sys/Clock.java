// Plain stand-in for the Niagara host (not the real API): Clock.
/*
 * Time and timer tickets that invoke an action on a running component (scheduled on one timer
 * thread, run on a worker pool).
 */
package javax.baja.sys;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

public final class Clock
{
  /** Milliseconds of a monotonic clock. */
  public static long ticks() { return System.nanoTime() / 1000000L; }
  public static long millis() { return System.currentTimeMillis(); }

  /** Invokes the action once after the delay. */
  public static Ticket schedule(BComponent c, BRelTime delay, Action a, BValue arg)
  {
    Ticket t = new Ticket();
    t.future = timer.schedule(() -> t.fire(c, a, arg, true), Math.max(0, delay.getMillis()), TimeUnit.MILLISECONDS);
    return t;
  }

  /** Invokes the action once at the given time. */
  public static Ticket schedule(BComponent c, BAbsTime at, Action a, BValue arg)
  {
    return schedule(c, BRelTime.make(at.getMillis() - millis()), a, arg);
  }

  /** Invokes the action once after the delay (same as schedule). */
  public static Ticket scheduleAfter(BComponent c, BRelTime delay, Action a, BValue arg) { return schedule(c, delay, a, arg); }

  /** Invokes the action every period, the first time one period from now. */
  public static Ticket schedulePeriodically(BComponent c, BRelTime period, Action a, BValue arg)
  {
    Ticket t = new Ticket();
    long p = Math.max(1, period.getMillis());
    t.future = timer.scheduleAtFixedRate(() -> t.fire(c, a, arg, false), p, p, TimeUnit.MILLISECONDS);
    return t;
  }

  public static final class Ticket
  {
    public void cancel() { cancelled = true; if (future != null) future.cancel(false); }
    public boolean isExpired() { return cancelled || done; }

    void fire(BComponent c, Action a, BValue arg, boolean once)
    {
      if (once) done = true;
      if (cancelled || !c.isRunning()) return;
      workers.submit(() -> {
        try { c.invoke(a, arg, null); }
        catch (Throwable e) { BComponent.log.log(Level.WARNING, "timer action " + a + " failed", e); }
      });
    }

    private volatile ScheduledFuture<?> future;
    private volatile boolean cancelled, done;
  }

  static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread t = new Thread(r, "Clock");
    t.setDaemon(true);
    return t;
  });

  private static final ExecutorService workers = Executors.newCachedThreadPool(r -> {
    Thread t = new Thread(r, "Clock:worker");
    t.setDaemon(true);
    return t;
  });

  private Clock() {}
}
