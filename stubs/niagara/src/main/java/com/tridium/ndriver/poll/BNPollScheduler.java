// Plain stand-in for the Niagara host (not the real API): BNPollScheduler.
/*
 * While running, polls each subscribed pollable at the rate of its frequency (fastRate,
 * normalRate, slowRate).
 */
package com.tridium.ndriver.poll;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNPollScheduler extends BComponent
{
  public static final Property fastRate = newProperty(0, BRelTime.makeSeconds(1), null);
  public static final Property normalRate = newProperty(0, BRelTime.makeSeconds(5), null);
  public static final Property slowRate = newProperty(0, BRelTime.makeSeconds(30), null);

  public static final Type TYPE = Sys.loadType(BNPollScheduler.class);
  public Type getType() { return TYPE; }

  public void subscribe(BINPollable p) { due.putIfAbsent(p, 0L); }
  public void unsubscribe(BINPollable p) { due.remove(p); }
  public BINPollable[] getSubscribed() { return due.keySet().toArray(new BINPollable[0]); }

  public void started()
  {
    timer = Executors.newSingleThreadScheduledExecutor(r -> { Thread t = new Thread(r, "PollScheduler"); t.setDaemon(true); return t; });
    timer.scheduleWithFixedDelay(this::pollDue, 100, 100, TimeUnit.MILLISECONDS);
  }

  public void stopped() { if (timer != null) timer.shutdownNow(); timer = null; }

  private void pollDue()
  {
    long now = System.currentTimeMillis();
    for (Map.Entry<BINPollable, Long> e : due.entrySet())
    {
      if (e.getValue() > now) continue;
      BINPollable p = e.getKey();
      due.replace(p, now + rate(p.getPollFrequency()));
      try { p.doPoll(); }
      catch (Throwable t) { log.log(Level.FINE, "poll failed", t); }
    }
  }

  private long rate(BPollFrequency f)
  {
    Property p = f == null || f.getOrdinal() == BPollFrequency.NORMAL ? normalRate : f.getOrdinal() == BPollFrequency.FAST ? fastRate : slowRate;
    return ((BRelTime)get(p)).getMillis();
  }

  private final Map<BINPollable, Long> due = new ConcurrentHashMap<>();
  private ScheduledExecutorService timer;
  private static final Logger log = Logger.getLogger("ndriver.poll");
}
