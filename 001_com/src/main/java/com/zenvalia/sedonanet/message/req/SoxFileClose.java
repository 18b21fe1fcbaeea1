package com.zenvalia.sedonanet.message.req;

import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.message.SoxTransaction;
import com.tridium.ndriver.io.TypedOutputStream;

import java.io.OutputStream;

/**
 * SoxFileClose is sent to close an open file after FileChunks have been
 * transfered.
 */
public class SoxFileClose extends SoxTransaction
{
  public SoxFileClose(BSoxClient client)
  {
    super(client);
  }

  public boolean toOutputStream(OutputStream out)
    throws Exception
  {
    TypedOutputStream to = new TypedOutputStream();
    to.writeUnsigned8('z');
    to.writeUnsigned8(tag.replyNum);
    to.toOutputStream(out);
    to.close();
    return false;
  }
}
