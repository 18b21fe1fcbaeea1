/*
 * Groups Teltaria devices in folders that may sit only under a Teltaria network or another such
 * folder, and passes each discovery request up to the enclosing network. A discovery started from
 * a folder therefore uses and updates the network's own preferences and job.
 */
package com.zenvalia.sedonanet;

import com.tridium.ndriver.BNDeviceFolder;
import com.tridium.ndriver.discover.BINDiscoveryHost;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTeltariaDeviceFolder is the parent for all Teltaria Devices.
 *
 */
@NiagaraType
public class BTeltariaDeviceFolder extends BNDeviceFolder implements BINDiscoveryHost
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTeltariaDeviceFolder.class);
  
////////////////////////////////////////////////////////////////
// Implementation Methods
////////////////////////////////////////////////////////////////

  public final BTeltariaNetwork getTeltariaNetwork() { return (BTeltariaNetwork)getNetwork(); }

////////////////////////////////////////////////////////////////
// Component lifecycle
////////////////////////////////////////////////////////////////
  
  public boolean isParentLegal(BComponent parent) {
    // A folder may sit directly under a Teltaria network or inside another Teltaria folder. Any other
    // parent is refused.
    if (parent instanceof BTeltariaNetwork) return true;
    if (parent instanceof BTeltariaDeviceFolder) return true;
    return false;
  }
  
////////////////////////////////////////////////////////////////
// Discovery
////////////////////////////////////////////////////////////////

  @Override
  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) throws Exception
  {
    // The network casts prefs to BTeltariaDeviceDiscoveryPreferences, so other preference types
    // fail there. Its result, including null when no node answers, passes through unchanged.
    return getTeltariaNetwork().getDiscoveryObjects(prefs);
  }

  @Override
  public BOrd submitDiscoveryJob(BNDiscoveryPreferences prefs) 
  {
    // Going through the network's action means the network stores a copy of these preferences, not
    // this folder.
    return getTeltariaNetwork().submitDiscoveryJob(prefs); 
  }

  @Override
  public BNDiscoveryPreferences getDiscoveryPreferences() 
  { 
    // Reads the network's stored preferences, which each submitted job overwrites.
    return getTeltariaNetwork().getDiscoveryPreferences();
  }
}
