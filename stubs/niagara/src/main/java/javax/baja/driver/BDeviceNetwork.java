// Plain stand-in for the Niagara host (not the real API): BDeviceNetwork.
/*
 * A driver network. When the station starts it, the network asks getLicenseFeature(); a refused
 * feature shows as status fault with fault cause "unlicensed", which nothing lifts (devices keep
 * running). At steady state a ping monitor pings every device each pingFrequency. postAsync runs
 * work on the network's thread.
 */
package javax.baja.driver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.license.Feature;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDeviceNetwork extends BComponent
{
  public static final Property status = newProperty(3, BStatus.ok, null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property faultCause = newProperty(3, "", null);
  public static final Property pingFrequency = newProperty(0, BRelTime.makeSeconds(60), null);

  public static final Type TYPE = Sys.loadType(BDeviceNetwork.class);
  public Type getType() { return TYPE; }

  public BStatus getStatus() { return (BStatus)get(status); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public String getFaultCause() { return getString(faultCause); }
  public BRelTime getPingFrequency() { return (BRelTime)get(pingFrequency); }
  public void setPingFrequency(BRelTime v) { set(pingFrequency, v, null); }

  public String getNetworkName() { return getName(); }
  public Type getDeviceType() { return null; }
  public Type getDeviceFolderType() { return null; }

  /** The feature this network needs; null needs none. */
  public Feature getLicenseFeature() { return null; }
  public boolean isLicensed() { return licensed; }

  public Logger getLogger() { return Logger.getLogger(String.valueOf(getNetworkName())); }

  /** Every device below this network (through folders). */
  public BDevice[] getDevices()
  {
    List<BDevice> l = new ArrayList<>();
    collect(this, l);
    return l.toArray(new BDevice[0]);
  }

  private static void collect(BComponent c, List<BDevice> l)
  {
    for (BComponent k : c.getChildComponents())
    {
      if (k instanceof BDevice) l.add((BDevice)k);
      else if (k instanceof BDeviceFolder) collect(k, l);
    }
  }

  public void configFatal(String cause) { configFault = cause; updateStatus(); }
  public void configOk() { configFault = null; updateStatus(); }

  public void set(Property p, BValue v, Context cx)
  {
    super.set(p, v, cx);
    if (p.getName().equals("enabled")) updateStatus();
  }

  /** Status: disabled, else fault (config fault or refused licence), else ok. */
  public void updateStatus()
  {
    BStatus s = !getEnabled() ? BStatus.disabled : (configFault != null || !licensed) ? BStatus.fault : BStatus.ok;
    String cause = configFault != null ? configFault : !licensed ? "unlicensed" : "";
    if (!cause.equals(getFaultCause())) setString(faultCause, cause, null);
    if (!s.equals(getStatus())) set(status, s, null);
  }

  /** Runs the work on this network's async thread. */
  public void postAsync(Runnable r)
  {
    synchronized (this)
    {
      if (async == null)
        async = Executors.newSingleThreadExecutor(t -> { Thread x = new Thread(t, "Network:" + getName()); x.setDaemon(true); return x; });
    }
    async.submit(() -> {
      try { r.run(); }
      catch (Throwable t) { getLogger().log(Level.WARNING, "async work failed", t); }
    });
  }

  public void start()
  {
    Feature f = null;
    try
    {
      f = getLicenseFeature();
      if (f != null) f.check();
      licensed = true;
    }
    catch (Exception e)
    {
      licensed = false;
      getLogger().severe("Network " + getName() + " is not licensed: " + e.getMessage());
    }
    updateStatus();
    super.start();
  }

  public void steadyState()
  {
    super.steadyState();
    if (isRunning() && monitor == null)
    {
      monitor = Executors.newSingleThreadScheduledExecutor(t -> { Thread x = new Thread(t, "PingMonitor:" + getName()); x.setDaemon(true); return x; });
      long p = Math.max(100, getPingFrequency().getMillis());
      monitor.scheduleWithFixedDelay(this::pingDevices, 0, p, TimeUnit.MILLISECONDS);
    }
  }

  /** One ping monitor pass: status of every device, and a ping of each enabled one. */
  public void pingDevices()
  {
    updateStatus();
    for (BDevice d : getDevices())
    {
      d.updateStatus();
      if (isRunning() && d.isRunning() && getEnabled() && d.getEnabled())
      {
        try { d.invoke(BDevice.ping, null, null); }
        catch (Throwable t) { getLogger().log(Level.FINE, "ping failed", t); }
      }
    }
  }

  public void stop()
  {
    if (monitor != null) { monitor.shutdownNow(); monitor = null; }
    super.stop();
    synchronized (this) { if (async != null) { async.shutdown(); async = null; } }
  }

  private volatile boolean licensed = true;
  private volatile String configFault;
  private ScheduledExecutorService monitor;
  private ExecutorService async;
}
