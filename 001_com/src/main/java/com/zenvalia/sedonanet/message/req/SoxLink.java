/*
 * Builds a request that adds or deletes one link between two component slots. The third byte is
 * 'a' when func is true and 'd' otherwise, followed by the link's source and target ids.
 */
package com.zenvalia.sedonanet.message.req;

import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.message.SoxTransaction;
import com.tridium.ndriver.io.TypedOutputStream;

import java.io.OutputStream;

import teltaria.Link;

public class SoxLink extends SoxTransaction
{
  public SoxLink(BSoxClient client, Link link, boolean func)
  {
    super(client);
    this.link = link;
    this.func = func;
  }

  /**
   * A debug string for the message.
   */
  public String identifierString()
  {
    return "compId=" + compId + ", link=" + link;
  }

  public boolean toOutputStream(OutputStream out)
    throws Exception
  {
    TypedOutputStream to = new TypedOutputStream();
    to.writeUnsigned8('l');
    to.writeUnsigned8(tag.replyNum);
    to.writeUnsigned8(func ? 'a' : 'd');
    // Each endpoint is a two-byte component id followed by a one-byte slot id, source first.
    to.writeUnsigned16(link.fromCompId);
    to.writeUnsigned8(link.fromSlotId);
    to.writeUnsigned16(link.toCompId);
    to.writeUnsigned8(link.toSlotId);
    to.toOutputStream(out);
    to.close();
    return false;
  }
  
  Link link;
  boolean func;
  
  /**
   * Named values for the func argument: true adds the link, false deletes it.
   */
  public static boolean ADD_LINK = true;
  public static boolean DELETE_LINK = false;
}
