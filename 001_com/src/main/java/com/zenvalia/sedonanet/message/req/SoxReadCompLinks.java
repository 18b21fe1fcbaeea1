/*
 * Requests the links of one component as 'c', the reply number, a two-byte component id and the
 * selector 'l'. When a component is attached, modifyResponse passes the links response's buffer to
 * that component's applyLinks before the base handling.
 */
package com.zenvalia.sedonanet.message.req;

import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.message.SoxTransaction;
import com.zenvalia.sedonanet.message.rsp.SoxReadCompLinksResponse;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;
import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.io.TypedOutputStream;

import java.io.OutputStream;

public class SoxReadCompLinks extends SoxTransaction
{
  public SoxReadCompLinks(BSoxClient client, int compId)
  {
    super(client);
    this.compId = compId;
  }

  public SoxReadCompLinks(BSoxClient client, BSoxVirtualComponent comp)
  {
    super(client);
    this.compId = comp.getTeltariaCompId();
    // The id-only constructor does not call setComp; applyLinks runs only when comp is non-null.
    setComp(comp);
  }
  
  /**
   * A debug string for the message.
   */
  public String identifierString()
  {
    return "cId=" + compId;
  }

  public boolean toOutputStream(OutputStream out)
    throws Exception
  {
    TypedOutputStream to = new TypedOutputStream();
    to.writeUnsigned8('c');
    to.writeUnsigned8(tag.replyNum);
    to.writeUnsigned16(compId);
    to.writeUnsigned8('l');
    to.toOutputStream(out);
    to.close();
    return false;
  }
  
  public NMessage modifyResponse(NMessage resp)
  {
    // Both checks are needed: other response types, or no attached component, go straight to the
    // base handling.
    if ((resp instanceof SoxReadCompLinksResponse) && (comp != null))
    {
      comp.applyLinks(((SoxReadCompLinksResponse)resp).soxMsg);
    }
    
    return super.modifyResponse(resp);
  }
  
}
