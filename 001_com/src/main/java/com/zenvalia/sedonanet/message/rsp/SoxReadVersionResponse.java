/*
 * Parses the version reply, which is a one-byte kit count followed by a name string and a 4-byte
 * integer for each kit. The parts are loaded into a Schema.
 */
package com.zenvalia.sedonanet.message.rsp;

import com.zenvalia.sedonanet.datatypes.SoxTag;
import com.zenvalia.sedonanet.message.SoxResponse;
import com.tridium.ndriver.datatypes.BIpAddress;

import teltaria.Buf;
import teltaria.KitPart;
import teltaria.Schema;

public class SoxReadVersionResponse extends SoxResponse
{

  public Schema schema;

  public SoxReadVersionResponse( BIpAddress address , SoxTag tag )
  {
    super( address , tag );
  }


  public void fromInputStream( Buf soxMsg ) throws Exception
  {
    int num = soxMsg.u1();

    KitPart[] parts = new KitPart[num];

    for( int i = 0 ; i < num ; i++ )
    {
      // Java evaluates arguments left to right, so the string is read before the integer, which
      // matches the wire order.
      parts[i] = new KitPart( soxMsg.str() , soxMsg.i4() );
    }
    schema = Schema.load( parts );
  }


}
