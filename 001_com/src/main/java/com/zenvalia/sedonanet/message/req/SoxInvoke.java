/*
 * Builds a request that invokes an action slot on a component. The address comes from a proxy
 * extension or from explicit ids, and the explicit form also takes a listener. toOutputStream
 * writes 'i', the reply number, a two-byte component id, a one-byte slot id and, when present, the
 * argument's binary encoding.
 */
package com.zenvalia.sedonanet.message.req;

import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.comm.ISoxTransactionListener;
import com.zenvalia.sedonanet.message.SoxTransaction;
import com.zenvalia.sedonanet.point.BTeltariaProxyExt;

import java.io.OutputStream;

import teltaria.Buf;
import teltaria.Value;

public class SoxInvoke extends SoxTransaction
{
  public SoxInvoke(BSoxClient client, BTeltariaProxyExt proxyExt, Value val)
  {
    super(client);
    this.compId = proxyExt.getCompId();
    this.slotId = proxyExt.getSlotId();
    this.val = val;
  }
  
  public SoxInvoke(BSoxClient client, 
                   ISoxTransactionListener listener, 
                   int compId, 
                   int slotId, 
                   Value val)
  {
    super(client);
    this.compId = compId;
    this.slotId = slotId;
    this.setTransactionListener(listener);
    this.val = val;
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
    // Encodes through a Buf rather than a TypedOutputStream so the Value can encode itself into it
    // directly.
    Buf buf = new Buf();
    buf.u1('i');
    buf.u1(tag.replyNum);
    buf.u2(compId);
    buf.u1(slotId);
    // A null value sends no argument bytes, leaving a five-byte frame: 1 + 1 + 2 + 1.
    if(val!=null)
    {
      val.encodeBinary(buf);  
    }
    
    buf.writeTo(out);
    return false;
  }
  
  
  
  int slotId;
  Value val;
}
