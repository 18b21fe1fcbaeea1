/*
 * Builds a request that deletes one component on the device by id. It sends 'd', the reply number
 * and the two-byte component id.
 */
package com.zenvalia.sedonanet.message.req;

import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.message.SoxTransaction;
import com.tridium.ndriver.io.TypedOutputStream;

import java.io.OutputStream;

public class SoxDelete extends SoxTransaction
{
  public SoxDelete(BSoxClient client, int compId)
  {
    super(client);
    // Stores the id in the inherited compId field, which identifierString also reports.
    this.compId = compId;
  }

  /**
   * A debug string for the message.
   */
  public String identifierString()
  {
    return "compId=" + compId;
  }

  public boolean toOutputStream(OutputStream out)
    throws Exception
  {
    TypedOutputStream to = new TypedOutputStream();
    to.writeUnsigned8('d');
    to.writeUnsigned8(tag.replyNum);
    to.writeUnsigned16(compId);
    to.toOutputStream(out);
    to.close();
    return false;
  }
}
