// Plain stand-in for the Niagara host (not the real API): BVirtualComponentSpace.
/*
 * The space of virtual components that a gateway makes; its ord is the gateway's ord followed by
 * "|virtual:".
 */
package javax.baja.virtual;

import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.util.LexiconText;

public class BVirtualComponentSpace extends BComponentSpace
{
  public BVirtualComponentSpace(String name, LexiconText displayName, BOrd schemeOrd, BVirtualGateway gateway)
  {
    super(name, displayName, schemeOrd);
    this.gateway = gateway;
  }

  public BVirtualGateway getVirtualGateway() { return gateway; }

  public BOrd getOrdInSession()
  {
    BOrd g = gateway.getOrdInSession();
    return g == null ? super.getOrdInSession() : BOrd.make(g + "|virtual:");
  }

  private final BVirtualGateway gateway;
}
