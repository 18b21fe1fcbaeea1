// Plain stand-in for the Niagara host (not the real API): BDevice.
/*
 * A device of a driver network with ping health (pingOk / pingFail) and config faults; the ping
 * action calls doPing().
 */
package javax.baja.driver;

import java.util.logging.Logger;

import javax.baja.driver.util.BPingHealth;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Device whose status comes from its and its network's enabled flags, a config fault and ping
 * health, recomputed after each ping result, enable change or config call.
 */
public abstract class BDevice extends BComponent
{
  public static final Property status = newProperty(3, BStatus.ok, null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property faultCause = newProperty(3, "", null);
  public static final Property health = newProperty(3, new BPingHealth(), null);
  public static final Action ping = newAction(0, null);

  public static final Type TYPE = Sys.loadType(BDevice.class);
  public Type getType() { return TYPE; }

  public BStatus getStatus() { return (BStatus)get(status); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public String getFaultCause() { return getString(faultCause); }
  public BPingHealth getHealth() { return (BPingHealth)get(health); }
  public void ping() { invoke(ping, null, null); }

  public abstract Type getNetworkType();

  public BDeviceNetwork getNetwork()
  {
    for (BComponent c = getParentComponent(); c != null; c = c.getParentComponent())
      if (c instanceof BDeviceNetwork) return (BDeviceNetwork)c;
    return null;
  }

  public Logger getLogger()
  {
    BDeviceNetwork n = getNetwork();
    return Logger.getLogger((n == null ? "driver" : n.getNetworkName()) + "." + getName());
  }

  public boolean isDown() { return getHealth().isDown(); }

  /**
   * Ping always succeeds in this stub, since doPing just reports ok; in Niagara doPing is
   * abstract, so each driver supplies its own check.
   */
  public void doPing() { pingOk(); }

  public void pingOk() { getHealth().pingOk(); updateStatus(); }
  public void pingFail(String cause) { getHealth().pingFail(cause); updateStatus(); }
  public void configFatal(String cause) { configFault = cause; updateStatus(); }
  public void configOk() { configFault = null; updateStatus(); }

  public void set(Property p, BValue v, Context cx)
  {
    super.set(p, v, cx);
    if (p.getName().equals("enabled")) updateStatus();
  }

  /** Status: disabled, else fault (config fault), else down (ping failed), else ok. */
  public void updateStatus()
  {
    BDeviceNetwork n = getNetwork();
    boolean on = getEnabled() && (n == null || n.getEnabled());
    BStatus s = !on ? BStatus.disabled : configFault != null ? BStatus.fault : isDown() ? BStatus.down : BStatus.ok;
    String cause = configFault != null ? configFault : "";
    if (!cause.equals(getFaultCause())) setString(faultCause, cause, null);
    if (!s.equals(getStatus())) set(status, s, null);
  }

  private volatile String configFault;
}
