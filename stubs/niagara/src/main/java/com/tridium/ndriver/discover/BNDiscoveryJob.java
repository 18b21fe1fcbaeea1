// Plain stand-in for the Niagara host (not the real API): BNDiscoveryJob.
/*
 * Runs getDiscoveryObjects of its host and keeps what it returns as its children (discovered1,
 * discovered2 ...).
 */
package com.tridium.ndriver.discover;

import java.util.ArrayList;
import java.util.List;

import javax.baja.job.BJob;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNDiscoveryJob extends BJob
{
  public static final Type TYPE = Sys.loadType(BNDiscoveryJob.class);
  public Type getType() { return TYPE; }

  public BNDiscoveryJob() {}
  public BNDiscoveryJob(BINDiscoveryHost host) { this.host = host; }

  public BNDiscoveryPreferences getDiscoveryPreferences() { return prefs; }
  public void setDiscoveryPreferences(BNDiscoveryPreferences prefs)
  {
    this.prefs = prefs;
    if (prefs != null) prefs.setJob(this);
  }

  public void doRun(Context cx) throws Exception
  {
    BNDiscoveryPreferences p = prefs != null ? prefs : host.getDiscoveryPreferences();
    if (p != null) p.setJob(this);
    BINDiscoveryObject[] found = host.getDiscoveryObjects(p);
    int n = 0;
    if (found != null)
      for (BINDiscoveryObject o : found)
        if (o instanceof BComponent) add("discovered" + (++n), (BComponent)o);
    log().message("Discovered " + n);
    success();
  }

  /** What the run found, in order. */
  public BINDiscoveryObject[] getDiscovered()
  {
    List<BINDiscoveryObject> l = new ArrayList<>();
    for (BComponent c : getChildComponents()) if (c instanceof BINDiscoveryObject) l.add((BINDiscoveryObject)c);
    return l.toArray(new BINDiscoveryObject[0]);
  }

  private BINDiscoveryHost host;
  private BNDiscoveryPreferences prefs;
}
