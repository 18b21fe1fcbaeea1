/*
 * Builds a request that renames a file on the device from one path to another. The frame is 'b',
 * the reply number, then the old and new names as strings, in that order.
 */
package com.zenvalia.sedonanet.message.req;

import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.message.SoxTransaction;
import com.tridium.ndriver.io.TypedOutputStream;

import java.io.OutputStream;

/**
 * SoxFileRename is sent to rename a file.
 */
public class SoxFileRename extends SoxTransaction
{
  public SoxFileRename(BSoxClient client, String from, String to)
  {
    super(client);
    this.from = from;
    this.to = to;
  }
  /**
   * A debug string for the message.
   */
  public String identifierString()
  {
    return "from:"+from+"; to:"+to;
  }

  public boolean toOutputStream(OutputStream out)
    throws Exception
  {
    // The stream is named tOut because the field named to holds the target path.
    TypedOutputStream tOut = new TypedOutputStream();
    tOut.writeUnsigned8('b');
    tOut.writeUnsigned8(tag.replyNum);
    tOut.writeString(from);
    tOut.writeString(to);
    tOut.toOutputStream(out);
    tOut.close();
    return false;
  }
  
  String from;
  String to;

  

}
