// Plain stand-in for the Niagara host (not the real API): Subscriber.
/*
 * Subscribes components and receives their change events; also backs BComponent.lease().
 */
package javax.baja.sys;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class Subscriber
{
  public void subscribe(BComponent c) { if (comps.add(c)) c.addSubscriber(this); }
  public void subscribe(BComponent[] cs) { for (BComponent c : cs) subscribe(c); }
  public void unsubscribe(BComponent c) { if (comps.remove(c)) c.removeSubscriber(this); }
  public void unsubscribeAll() { for (BComponent c : getComponents()) unsubscribe(c); }
  public BComponent[] getComponents() { return comps.toArray(new BComponent[0]); }
  public boolean isSubscribed(BComponent c) { return comps.contains(c); }

  /** Called for each change of a subscribed component. */
  public void event(BComponentEvent event) {}

  static void lease(BComponent c, int depth, long millis)
  {
    LEASE.subscribe(c);
    ScheduledFuture<?> old = leases.put(c, Clock.timer.schedule(() -> { leases.remove(c); LEASE.unsubscribe(c); }, millis, TimeUnit.MILLISECONDS));
    if (old != null) old.cancel(false);
    if (depth > 0) for (BComponent k : c.childComponents()) lease(k, depth - 1, millis);
  }

  private final Set<BComponent> comps = ConcurrentHashMap.newKeySet();
  private static final Subscriber LEASE = new Subscriber();
  private static final Map<BComponent, ScheduledFuture<?>> leases = new ConcurrentHashMap<>();
}
