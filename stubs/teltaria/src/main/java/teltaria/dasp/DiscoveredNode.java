// Small working replacement for the Teltaria toolkit: a device that answered a DASP discover.
package teltaria.dasp;

import java.net.InetAddress;

public class DiscoveredNode
{
  DiscoveredNode(InetAddress addr, int port, String platformId)
  {
    this.addr = addr;
    this.port = port;
    this.platformId = platformId;
  }

  /** Address the reply came from. */
  public InetAddress addr() { return addr; }

  public String platformId() { return platformId; }

  boolean same(InetAddress a, int p) { return addr.equals(a) && port == p; }

  public String toString() { return addr.getHostAddress() + ":" + port + " " + platformId; }

  private final InetAddress addr;
  private final int port;
  private final String platformId;
}
