/*
 * Requests one property group of a component, chosen by the what character, and framed as 'c', the
 * reply number, a two-byte id and that character. When a virtual component is attached,
 * modifyResponse hands the props response buffer to its applyProps before the base handling.
 * compInfoNeeded returns true for this request.
 */
package com.zenvalia.sedonanet.message.req;

import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.message.SoxTransaction;
import com.zenvalia.sedonanet.message.rsp.SoxReadCompPropsResponse;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;
import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.io.TypedOutputStream;

import java.io.OutputStream;

public class SoxReadCompProps extends SoxTransaction
{
  public SoxReadCompProps(BSoxClient client, int compId, char what)
  {
    super(client);
    this.compId = compId;
    this.what = what;
  }

  public SoxReadCompProps(BSoxClient client, BSoxVirtualComponent comp, char what)
  {
    super(client);
    this.compId = comp.getTeltariaCompId();
    this.what = what;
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
    // what sits in the same byte position that 'l' and 't' take in the link and tree reads of the
    // 'c' frame.
    to.writeUnsigned8(what);
    to.toOutputStream(out);
    to.close();
    return false;
  }
  
  public NMessage modifyResponse(NMessage resp)
  {
    if ((resp instanceof SoxReadCompPropsResponse)
         && (comp != null))
    {
      comp.applyProps(((SoxReadCompPropsResponse)resp).soxMsg);
    }
    
    return super.modifyResponse(resp);
  }
   
  @Override
  protected boolean compInfoNeeded()
  {
    return true;
  }
  
  private char what;
}
