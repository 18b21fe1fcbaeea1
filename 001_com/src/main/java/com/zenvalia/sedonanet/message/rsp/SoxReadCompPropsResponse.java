package com.zenvalia.sedonanet.message.rsp;

import com.zenvalia.sedonanet.datatypes.SoxTag;
import com.zenvalia.sedonanet.message.SoxResponse;
import com.tridium.ndriver.datatypes.BIpAddress;

import teltaria.Buf;

public class SoxReadCompPropsResponse extends SoxResponse
{
  public Buf soxMsg;

  public SoxReadCompPropsResponse( BIpAddress address , SoxTag tag )
  {
    super( address , tag );
  }

  /**
  <pre>
propsResponse         = cmd_replyNum  compId  all-props
all-props             = 'p'  n-props  1*prop
n-props               = uint8
prop                  = propId  propType  propName
propName              = str
propId                = uint8
propType              = uint8
</pre>
  */
  public void fromInputStream(Buf soxMsg) throws Exception
  {
    // The marker byte is read but not checked, unlike the links reply. The buffer is kept for
    // later parsing from its start, header included.
    compId = soxMsg.u2();
    soxMsg.u1();  // skip 'p'

    this.soxMsg = soxMsg;   // keep the message, rewound for reading from the start
    this.soxMsg.seek(0);

  }

}
