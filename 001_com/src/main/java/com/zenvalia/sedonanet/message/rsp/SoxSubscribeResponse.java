/*
 * Parses the subscribe reply, which carries only a one-byte count of subscribed components. The
 * what field is not on the wire; SoxSubscribe.modifyResponse sets it to the mask that was sent.
 */
package com.zenvalia.sedonanet.message.rsp;

import com.zenvalia.sedonanet.datatypes.SoxTag;
import com.zenvalia.sedonanet.message.SoxResponse;
import com.tridium.ndriver.datatypes.BIpAddress;

import teltaria.Buf;

/**
 * SOX Subscribe 's' response interpreted
 */
public class SoxSubscribeResponse extends SoxResponse
{
  public int numSubscribed;
  public int what;

  public SoxSubscribeResponse( BIpAddress addr, SoxTag tag )
  {
    super( addr, tag );
  }

  public void fromInputStream( Buf soxMsg ) throws Exception
  {
    numSubscribed = soxMsg.u1();
  }

}
