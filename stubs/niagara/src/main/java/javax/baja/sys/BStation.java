// Plain stand-in for the Niagara host (not the real API): BStation.
/*
 * A station root with Services (JobService) and Drivers folders; startStation() mounts it as the
 * "station:" space, starts every component (started, children, descendantsStarted), then reaches
 * steady state (atSteadyState on each component). One station runs at a time.
 */
package javax.baja.sys;

import javax.baja.driver.BDriverContainer;
import javax.baja.job.BJobService;
import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.util.BFolder;

public class BStation extends BComponent
{
  public static final Type TYPE = Sys.loadType(BStation.class);
  public Type getType() { return TYPE; }

  public BStation()
  {
    BFolder services = new BFolder();
    services.add("JobService", new BJobService());
    add("Services", services);
    add("Drivers", new BDriverContainer());
  }

  public BDriverContainer getDrivers() { return (BDriverContainer)get("Drivers"); }
  public BJobService getJobService() { return (BJobService)((BComponent)get("Services")).get("JobService"); }

  public synchronized void startStation()
  {
    if (Sys.station != null && Sys.station != this) throw new BajaRuntimeException("A station is already running");
    stationSpace = new BComponentSpace("station", null, BOrd.make("station:"));
    stationSpace.setRootComponent(this);
    Sys.station = this;
    start();
    Sys.steadyState = true;
    steadyState();
  }

  public synchronized void stopStation()
  {
    Sys.steadyState = false;
    stop();
    if (Sys.station == this) Sys.station = null;
  }

  private BComponentSpace stationSpace;
}
