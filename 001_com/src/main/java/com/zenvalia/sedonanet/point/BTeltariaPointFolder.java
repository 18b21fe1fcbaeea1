/*
 * Point folder that acts as a discovery host by passing the discovery calls (objects, preferences
 * and job submission) on to the device's BTeltariaPointDeviceExt. Discovery from any folder
 * therefore shows the same device-wide root group. The typed getters cast the generic network and
 * device, so each one fails under another driver's device.
 */
package com.zenvalia.sedonanet.point;

import com.zenvalia.sedonanet.BTeltariaDevice;
import com.zenvalia.sedonanet.BTeltariaNetwork;
import com.tridium.ndriver.discover.BINDiscoveryHost;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.ndriver.point.BNPointFolder;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BTeltariaPointFolder extends BNPointFolder implements BINDiscoveryHost
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTeltariaPointFolder.class);

  public final BTeltariaNetwork getTeltariaNetwork(){ return (BTeltariaNetwork)getNetwork(); }
  public final BTeltariaDevice getTeltariaDevice(){ return (BTeltariaDevice)getDevice(); }

  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) throws Exception
  {
    // The device extension must be a BTeltariaPointDeviceExt. prefs is passed on unchanged, and
    // that extension ignores it.
    return ((BTeltariaPointDeviceExt)getDeviceExt()).getDiscoveryObjects(prefs);
  }

  public BNDiscoveryPreferences getDiscoveryPreferences()
  {
    return ((BTeltariaPointDeviceExt)getDeviceExt()).getDiscoveryPreferences();
  }

  public BOrd submitDiscoveryJob(BNDiscoveryPreferences prefs)
  {
    return ((BTeltariaPointDeviceExt)getDeviceExt()).submitDiscoveryJob(prefs);
  }

}
