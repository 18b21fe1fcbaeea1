/*
 * Parses the reply to a SOX add request by reading only the 16-bit id that the device assigned to
 * the new component into compId.
 */
package com.zenvalia.sedonanet.message.rsp;

import com.zenvalia.sedonanet.datatypes.SoxTag;
import com.zenvalia.sedonanet.message.SoxResponse;
import com.tridium.ndriver.datatypes.BIpAddress;

import teltaria.Buf;

/**
 * SOX add 'a' response interpreted
 */
public class SoxAddResponse extends SoxResponse
{

  public SoxAddResponse( BIpAddress address , SoxTag tag )
  {
    super( address , tag );
  }

  public void fromInputStream( Buf soxMsg ) throws Exception
  {
    compId = soxMsg.u2();
  }

}
