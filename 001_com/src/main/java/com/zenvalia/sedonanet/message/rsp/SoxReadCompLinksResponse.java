package com.zenvalia.sedonanet.message.rsp;

import com.zenvalia.sedonanet.datatypes.SoxTag;
import com.zenvalia.sedonanet.message.SoxResponse;
import com.tridium.ndriver.datatypes.BIpAddress;

import teltaria.Buf;

public class SoxReadCompLinksResponse extends SoxResponse
{
  public Buf soxMsg;

  public SoxReadCompLinksResponse( BIpAddress address , SoxTag tag )
  {
    super( address , tag );
  }

  /**
   * <pre>
  compLinksResponse     = cmd_replyNum  compId  all-links
all-links             = 'l'  n-links  1*link
n-links               = uint8
link                  = fromCompId  fromSlotId  toCompId  toSlotId
fromCompId            = uint16
fromSlotId            = uint8
toCompId              = uint16
toSlotId              = uint8
   * </pre>
   */
  public void fromInputStream(Buf soxMsg) throws Exception
  {
    // compId and the marker are read only to check the reply. The whole buffer is kept so links
    // are parsed later from the start.
    compId = soxMsg.u2();
    int what = soxMsg.u1();  // assert 'l'
    // A reply of another kind is rejected before the buffer is stored.
    if(what != 'l') throw new Exception("asked for 'l' but received " + what);
    this.soxMsg = soxMsg;   // keep the message, rewound for reading from the start
    this.soxMsg.seek(0);
  }

}
