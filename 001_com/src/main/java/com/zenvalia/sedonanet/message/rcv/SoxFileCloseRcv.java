/*
 * Represents a received file-close message; it adds no fields of its own beyond the sender
 * address.
 */
package com.zenvalia.sedonanet.message.rcv;

import com.zenvalia.sedonanet.message.SoxMessage;
import com.tridium.ndriver.datatypes.BIpAddress;

public class SoxFileCloseRcv extends SoxMessage
{
  public SoxFileCloseRcv(BIpAddress addr)
  {
    super(addr);
  }
}
