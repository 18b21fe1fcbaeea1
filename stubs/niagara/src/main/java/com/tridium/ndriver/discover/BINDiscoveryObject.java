// Plain stand-in for the Niagara host (not the real API): something discovery returns.
package com.tridium.ndriver.discover;

public interface BINDiscoveryObject
{
}
