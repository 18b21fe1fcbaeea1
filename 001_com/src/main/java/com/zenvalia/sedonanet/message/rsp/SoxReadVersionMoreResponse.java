/*
 * Parses the extended version reply in two steps. fromInputStream reads the platform id and the
 * flags and keeps the buffer, which is left positioned at the kit version strings. processMessage
 * must follow with the kit count, because the reply does not carry that count.
 */
package com.zenvalia.sedonanet.message.rsp;

import com.zenvalia.sedonanet.datatypes.SoxTag;
import com.zenvalia.sedonanet.message.SoxResponse;
import com.tridium.ndriver.datatypes.BIpAddress;

import teltaria.Buf;

public class SoxReadVersionMoreResponse extends SoxResponse
{
  public Buf soxMsg;
  public String  platformId;
  public int     scodeFlags;
  public String[] kitVersions;

  public SoxReadVersionMoreResponse( BIpAddress address , SoxTag tag )
  {
    super( address , tag );
  }

  /**
   * <pre>
ReadVersionMore.response    = cmd_replyNum platformId scode-flags moreKits
platformId                  = str
scode-flags                 = uint8
moreKits.kitVer0            = str
moreKits.kitVer1            = str
   * </pre>
   */
  public void fromInputStream( Buf soxMsg ) throws Exception
  {
    platformId = soxMsg.str();
    scodeFlags = soxMsg.u1();
    this.soxMsg = soxMsg;
  }

  public void processMessage( int numKits ) throws Exception
  {
    kitVersions = new String[numKits];
    for(int i=0; i<numKits; i++)
    {
      // Reads one string per kit, continuing from where fromInputStream stopped in the kept
      // buffer.
      kitVersions[i] = soxMsg.str();
    }
  }

}
