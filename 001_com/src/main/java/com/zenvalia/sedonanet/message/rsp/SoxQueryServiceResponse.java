/*
 * Parses the reply to a service query into an array of matching 16-bit component ids.
 */
package com.zenvalia.sedonanet.message.rsp;

import com.zenvalia.sedonanet.datatypes.SoxTag;
import com.zenvalia.sedonanet.message.SoxResponse;
import com.tridium.ndriver.datatypes.BIpAddress;

import teltaria.Buf;

public class SoxQueryServiceResponse extends SoxResponse
{

  public int[] compIds;

  public SoxQueryServiceResponse( BIpAddress address , SoxTag tag )
  {
    super( address , tag );
  }

  /**
   * Parse the query service response.
   * <pre>
   * queryServiceResponse = cmd_resp compids
   *   compid        = uint16
   *   compids       = *compid
   *</pre>
   * */
  public void fromInputStream( Buf soxMsg ) throws Exception
  {
    // The id count is the buffer size minus a 2-byte header, halved. For example, a 10-byte
    // message gives 4 ids, and integer division drops an odd leftover byte.
    int numComps = ( soxMsg.size() - 2 ) / 2;

    compIds = new int[numComps];
    for( int i = 0 ; i < numComps ; i++ )
    {
      compIds[i] = soxMsg.u2();
    }
  }
}
