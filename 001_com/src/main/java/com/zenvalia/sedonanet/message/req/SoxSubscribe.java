/*
 * Builds the SOX 's' request that subscribes to one component, and checks the reply. The mask is
 * either passed in by the caller or, for a proxy extension, looked up from the component's mask
 * for the proxy slot when the frame is written. toOutputStream needs the client to already hold
 * the component. modifyResponse then turns a reply that reports zero subscriptions into an error,
 * and puts the mask that was sent onto a good reply.
 */
package com.zenvalia.sedonanet.message.req;

import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.datatypes.BSoxComponent;
import com.zenvalia.sedonanet.message.SoxTransaction;
import com.zenvalia.sedonanet.message.rsp.SoxErrorMsg;
import com.zenvalia.sedonanet.message.rsp.SoxSubscribeResponse;
import com.zenvalia.sedonanet.point.BTeltariaProxyExt;
import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.ndriver.io.TypedOutputStream;

import java.io.OutputStream;

/**
 * SOX subscribe 's' message
 */
public class SoxSubscribe extends SoxTransaction
{
  private int what;
  private int slotId;
  public  BTeltariaProxyExt proxyExt;

  public SoxSubscribe( BSoxClient client, int compId, int what)
  {
    super( client );
    this.compId = compId;
    this.what   = what;
  }

  public SoxSubscribe( BSoxClient client, BTeltariaProxyExt proxy)
  {
    super( client );
    compId = proxy.getCompId();
    slotId = proxy.getSlotId();
    proxyExt = proxy;
  }

  @Override
  protected Object getLock()
  {
    // Locks on the component once the client knows it, and on this transaction until then.
    BSoxComponent comp = client.findComp(compId);
    if( comp != null ) return comp;
    return this;
  }

  @Override
  public String identifierString() { return "cId=" + compId + ", what=" + what; }

  public boolean toOutputStream( OutputStream out ) throws Exception
  {
    BSoxComponent comp = client.findComp( compId );
    if( comp == null ) throw new Exception( "Comp not read");

    if( proxyExt != null && comp != null)
      if(comp.slot(slotId) == null)  throw new Exception( "Bad slot id" );

    // The proxy constructor leaves what at 0, so the mask comes from the slot here. The result
    // stays in the field, so identifierString and modifyResponse see the mask that was actually
    // sent.
    if( what <= 0 )
      what = comp.subscribeMaskForSlot( slotId );

    if( what <= 0 )
      throw new Exception( "'subscribe mask is 0' @ ");

    TypedOutputStream to = new TypedOutputStream();
    // Frame layout is the command byte, the reply number, the mask byte, a component count that is
    // always 1 here, and then the 16-bit component id.
    to.writeUnsigned8( 's' );
    to.writeUnsigned8( tag.replyNum );
    to.writeUnsigned8( what );
    to.writeUnsigned8( 1 ); // one component
    to.writeUnsigned16( compId );

    to.toOutputStream( out );
    to.close();

    return false;
  }

  @Override
  protected boolean compInfoNeeded()
  {
    // Only the proxy constructor sets proxyExt, so component info is needed only for subscriptions
    // started from a proxy.
    return proxyExt != null;
  }

  @Override
  public NMessage modifyResponse( NMessage resp )
  {
    if( resp instanceof SoxSubscribeResponse )
    {
      SoxSubscribeResponse response = (SoxSubscribeResponse)resp;
      if( response.numSubscribed == 0)
        return new SoxErrorMsg( (BIpAddress)getAddress(), tag, "numSubscribed = 0");

      response.what = what;
    }

    return super.modifyResponse( resp );
  }
}
