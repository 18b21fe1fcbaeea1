/*
 * Generic Sox reply: a tagged message that reports itself as a response and parses no body.
 */
package com.zenvalia.sedonanet.message;

import com.zenvalia.sedonanet.datatypes.SoxTag;
import com.tridium.ndriver.datatypes.BIpAddress;

public class SoxResponse
  extends SoxMessage
{
  public SoxResponse(BIpAddress address, SoxTag tag)
  {
    super(address, tag);
  }
  
  public boolean isResponse()
  {
    return true;
  }
}
