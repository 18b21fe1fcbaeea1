/*
 * Parses the reply to a SOX file-open request. It reads a signed 4-byte file size and then an
 * unsigned 2-byte chunk size, in that order.
 */
package com.zenvalia.sedonanet.message.rsp;

import com.zenvalia.sedonanet.datatypes.SoxTag;
import com.zenvalia.sedonanet.message.SoxResponse;
import com.tridium.ndriver.datatypes.BIpAddress;

import teltaria.Buf;

/**
 * SOX fileopen 'f' response interpreted
 */
public class SoxFileOpenResponse extends SoxResponse
{
  public int fileSize;
  public int chunkSize;

  public SoxFileOpenResponse(BIpAddress address, SoxTag tag)
  {
    super( address, tag );
  }

  @Override
  public void fromInputStream(Buf soxMsg)
    throws Exception
  {
    fileSize = soxMsg.i4();
    chunkSize = soxMsg.u2();
  }


}
