/*
 * Decodes an event received from a device: a two-byte component id and a one-byte event code, then
 * keeps the same buffer, seeked back to position 0, for later parsing.
 */
package com.zenvalia.sedonanet.message.rcv;

import com.zenvalia.sedonanet.message.SoxMessage;
import com.tridium.ndriver.datatypes.BIpAddress;

import teltaria.Buf;

public class SoxEventMsg extends SoxMessage
{
  public SoxEventMsg(BIpAddress addr)
  {
    super(addr);
  }

  public String identifierString()
  {
    return "cId=" + compId + " w=" + what;
  }

  public void fromInputStream(Buf in)
    throws Exception
  {
    compId = in.u2();
    what = in.u1();
    soxMsg = in;
    soxMsg.seek(0);
  }
  
  public int compId;
  public int what;
  public Buf soxMsg;
}
