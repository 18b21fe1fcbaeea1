/*
 * Requests the value of a single slot on a component, addressed either by ids or by a proxy
 * extension. The extension is kept in the public proxyExt field. The frame is 'r', the reply
 * number, a two-byte component id and a one-byte slot id, and compInfoNeeded returns true.
 */
package com.zenvalia.sedonanet.message.req;

import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.message.SoxTransaction;
import com.zenvalia.sedonanet.point.BTeltariaProxyExt;
import com.tridium.ndriver.io.TypedOutputStream;

import java.io.OutputStream;

public class SoxReadProp extends SoxTransaction
{
  public SoxReadProp(BSoxClient client, int compId, int slotId)
  {
    super(client);
    this.compId = compId;
    this.slotId = slotId;
  }
  
  public SoxReadProp(BSoxClient client, BTeltariaProxyExt proxyExt)
  {
    super(client);
    this.compId = proxyExt.getCompId();
    this.slotId = proxyExt.getSlotId();
    this.proxyExt = proxyExt;
  }
  
  /**
   * A debug string for the message.
   */
  public String identifierString()
  {
    return "addr=" + compId + "." + slotId;
  }

  public boolean toOutputStream(OutputStream out)
    throws Exception
  {
    TypedOutputStream to = new TypedOutputStream();
    to.writeUnsigned8('r');
    to.writeUnsigned8(tag.replyNum);
    to.writeUnsigned16(compId);
    to.writeUnsigned8(slotId);
    to.toOutputStream(out);
    to.close();
    return false;
  }
  
  @Override
  protected boolean compInfoNeeded()
  {
    return true;
  }
  
  private int slotId;
  /**
   * Stays null when the id-only constructor is used.
   */
  public BTeltariaProxyExt proxyExt;
  
}
