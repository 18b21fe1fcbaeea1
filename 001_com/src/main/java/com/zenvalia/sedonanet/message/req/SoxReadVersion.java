/*
 * Builds the two-byte 'v' request, which carries only a reply number. Unlike the other requests,
 * it extends SoxMessage with an address rather than SoxTransaction with a client.
 */
package com.zenvalia.sedonanet.message.req;

import com.zenvalia.sedonanet.message.SoxMessage;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.ndriver.io.TypedOutputStream;

import java.io.OutputStream;

public class SoxReadVersion extends SoxMessage
{

  public SoxReadVersion(BIpAddress addr)
  {
    super(addr);
  }
  public boolean toOutputStream(OutputStream out)
    throws Exception
  {
    TypedOutputStream to = new TypedOutputStream();
    to.writeUnsigned8('v');
    to.writeUnsigned8(tag.replyNum);

    to.toOutputStream(out);
    to.close();
    return false;
  }
}
