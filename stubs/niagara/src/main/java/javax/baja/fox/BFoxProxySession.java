// Plain stand-in for the Niagara host (not the real API): the Workbench's session to the station.
// Station and Workbench share one JVM, so the session is always there; engage and disengage only
// count the interests. A "file:" ord resolved against it is the station's home folder.
package javax.baja.fox;

import java.util.concurrent.ConcurrentHashMap;

import javax.baja.naming.BISession;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxProxySession extends BObject implements BISession
{
  /** The session to the station of this JVM. */
  public static final BFoxProxySession STATION = new BFoxProxySession();

  public static final Type TYPE = Sys.loadType(BFoxProxySession.class);
  public Type getType() { return TYPE; }

  public void engageNoRetry(String interest) { interests.merge(interest, 1, Integer::sum); }
  public void engage(String interest) { engageNoRetry(interest); }
  public void disengage(String interest) { interests.computeIfPresent(interest, (k, n) -> n > 1 ? n - 1 : null); }
  public boolean isEngaged(String interest) { return interests.containsKey(interest); }
  public boolean isConnected() { return true; }

  private final ConcurrentHashMap<String, Integer> interests = new ConcurrentHashMap<>();
}
