/*
 * Builds the SOX 'u' request that removes the subscription mask what from one component. Unlike
 * subscribe, it writes the caller's mask as given, without checking that the component is known or
 * that the mask is nonzero.
 */
package com.zenvalia.sedonanet.message.req;

import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.datatypes.BSoxComponent;
import com.zenvalia.sedonanet.message.SoxTransaction;
import com.tridium.ndriver.io.TypedOutputStream;

import java.io.OutputStream;

/**
 * SOX unsubscribe 'u' message
 */
public class SoxUnsubscribe extends SoxTransaction
{
  public int what;

  public SoxUnsubscribe( BSoxClient client, int compId, int what )
  {
    super( client );
    this.compId = compId;
    this.what   = what;
  }

  @Override
  protected Object getLock()
  {
    // Follows the same lock rule as subscribe: the component once it is known, otherwise this
    // transaction.
    BSoxComponent comp = client.findComp(compId);
    if( comp != null ) return comp;
    return this;
  }

  @Override
  public String identifierString() { return "cId=" + compId + ", mask=" + what; }

  public boolean toOutputStream( OutputStream out ) throws Exception
  {
    TypedOutputStream to = new TypedOutputStream();
    to.writeUnsigned8( 'u' );
    to.writeUnsigned8( tag.replyNum );
    to.writeUnsigned8( what );  // mask
    to.writeUnsigned8( 1 );  // n components
    to.writeUnsigned16( compId );

    to.toOutputStream( out );
    to.close();

    return false;
  }
}
