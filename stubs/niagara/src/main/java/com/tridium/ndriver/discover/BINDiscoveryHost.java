// Plain stand-in for the Niagara host (not the real API): a component that can run discovery.
package com.tridium.ndriver.discover;

import javax.baja.naming.BOrd;

public interface BINDiscoveryHost
{
  BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) throws Exception;
  BOrd submitDiscoveryJob(BNDiscoveryPreferences prefs);
  BNDiscoveryPreferences getDiscoveryPreferences();
}
