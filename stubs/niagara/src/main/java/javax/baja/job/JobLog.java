// Plain stand-in for the Niagara host (not the real API): the messages a job writes.
package javax.baja.job;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class JobLog
{
  public synchronized void message(String msg) { items.add(msg); log.fine(msg); }
  public synchronized void failed(String msg, Throwable t) { items.add("failed: " + msg + (t == null ? "" : " (" + t + ")")); log.info(msg); }
  public synchronized String[] getItems() { return items.toArray(new String[0]); }
  public synchronized String toString() { return String.join("\n", items); }

  private final List<String> items = new ArrayList<>();
  private static final Logger log = Logger.getLogger("job");
}
