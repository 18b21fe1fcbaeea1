/*
 * Carries an error cause that either comes from the string in a received error reply or is set
 * locally. SoxSubscribe sets one locally when a subscribe reply reports zero subscribed
 * components. identifierString shows the cause.
 */
package com.zenvalia.sedonanet.message.rsp;

import com.zenvalia.sedonanet.datatypes.SoxTag;
import com.zenvalia.sedonanet.message.SoxResponse;
import com.tridium.ndriver.datatypes.BIpAddress;

import teltaria.Buf;

/**
 * SOX error message.
 *  Holds the cause of an error, either received or set locally.
 */
public class SoxErrorMsg extends SoxResponse
{
  public String errorCause;

  public SoxErrorMsg( BIpAddress address , SoxTag tag )
  {
    super( address , tag );
  }

  public SoxErrorMsg(BIpAddress ipAddress, SoxTag tag, String cause)
  {
    this(ipAddress, tag);
    errorCause = cause;
  }

  public void fromInputStream( Buf soxMsg ) throws Exception
  {
    errorCause = soxMsg.str();
  }

  @Override
  public String identifierString() {
    return "cause=" + errorCause;
  }
}
