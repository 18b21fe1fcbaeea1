/*
 * Base for Sox messages. It holds an optional SoxTag for reply matching, the component id a
 * message concerns, and the received body. processIncoming stores the body before handing it to
 * the fromInputStream hook, which subclasses override to parse.
 */
package com.zenvalia.sedonanet.message;

import com.zenvalia.sedonanet.datatypes.SoxTag;
import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.datatypes.BIpAddress;

import teltaria.Buf;

public abstract class SoxMessage
  extends NMessage
{
  public SoxMessage(BIpAddress address)
  {
    super(address);
  }
  
  public SoxMessage(BIpAddress address, SoxTag tag)
  {
    super(address);
    this.tag = tag;
  }
  
  public Object getTag()
  {
    return tag;
  }
  
  public void setTag(SoxTag tag)
  {
    this.tag = tag;
  }
  
  public int getReplyNum()
  {
    // Messages without a tag report -1.
    return tag == null ? -1 : tag.replyNum;
  }
  
  public String identifierString()
  {
    return "";
  }
  
  public String toTraceString()
  {
    return getClass().getName() + " r=" + getReplyNum() + ", " + identifierString();
  }
  
  public String toString()
  {
    return toTraceString();
  }
  
  /**
   * Package-private entry point, called by the message factory after it has rewound the buffer.
   */
  void processIncoming(Buf soxMsg)
    throws Exception
  {
    this.soxMsg = soxMsg;
    fromInputStream(soxMsg);
  }
  
  public NMessage modifyResponse(NMessage resp)
  {
    SoxMessage response = (SoxMessage)resp;
    // Fills in this request's compId only when the response has none (negative). resp must be a
    // SoxMessage, or the cast above throws.
    if (response.compId < 0) {
      response.compId = compId;
    }
    return resp;
  }
  
  protected void fromInputStream(Buf soxMsg)
    throws Exception
  {}
  
  protected SoxTag tag;
  public int compId = -1;
  Buf soxMsg;
}
