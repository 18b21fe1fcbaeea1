/*
 * Builds a request that renames one component on the device. It sends 'n', the reply number, the
 * two-byte component id and the new name as a string.
 */
package com.zenvalia.sedonanet.message.req;

import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.message.SoxTransaction;
import com.tridium.ndriver.io.TypedOutputStream;

import java.io.OutputStream;

public class SoxRename extends SoxTransaction
{
  public SoxRename(BSoxClient client, int compId, String newName)
  {
    super(client);
    this.compId = compId;
    this.newName = newName;
  }

  public String identifierString()
  {
    return "compId=" + compId + ", newName=" + newName;
  }

  public boolean toOutputStream(OutputStream out)
    throws Exception
  {
    TypedOutputStream to = new TypedOutputStream();
    to.writeUnsigned8('n');
    to.writeUnsigned8(tag.replyNum);
    to.writeUnsigned16(compId);
    to.writeString(newName);
    to.toOutputStream(out);
    to.close();
    return false;
  }
  /**
   * The new name is sent as given; nothing here checks its length or content.
   */
  String newName;                                 
}
