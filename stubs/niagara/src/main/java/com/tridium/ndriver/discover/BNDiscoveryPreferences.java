// Plain stand-in for the Niagara host (not the real API): settings of a discovery run.
package com.tridium.ndriver.discover;

import javax.baja.job.BJob;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNDiscoveryPreferences extends BStruct
{
  public static final Property doNotAskAgain = newProperty(0, false, null);

  public static final Type TYPE = Sys.loadType(BNDiscoveryPreferences.class);
  public Type getType() { return TYPE; }

  public boolean getDoNotAskAgain() { return getBoolean(doNotAskAgain); }
  public void setDoNotAskAgain(boolean v) { setBoolean(doNotAskAgain, v, null); }

  public Type getDiscoveryLeafType() { return BNDiscoveryLeaf.TYPE; }

  /** The job running with these preferences (null outside a job). */
  public BJob getJob() { return job; }
  void setJob(BJob job) { this.job = job; }

  private BJob job;
}
