// Plain stand-in for the Niagara host (not the real API): BNPointDeviceExt.
/*
 * A points extension that runs point discovery as a job.
 */
package com.tridium.ndriver.point;

import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.naming.BOrd;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.ndriver.discover.BINDiscoveryHost;
import com.tridium.ndriver.discover.BNDiscoveryJob;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;

public abstract class BNPointDeviceExt extends BPointDeviceExt implements BINDiscoveryHost
{
  public static final Property discoveryPreferences = newProperty(0, new BNDiscoveryPreferences(), null);

  public static final Type TYPE = Sys.loadType(BNPointDeviceExt.class);
  public Type getType() { return TYPE; }

  public BNDiscoveryPreferences getDiscoveryPreferences() { return (BNDiscoveryPreferences)get("discoveryPreferences"); }

  public BOrd submitDiscoveryJob(BNDiscoveryPreferences prefs)
  {
    BNDiscoveryJob job = new BNDiscoveryJob(this);
    job.setDiscoveryPreferences(prefs);
    return job.submit(null);
  }
}
