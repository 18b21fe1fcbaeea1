// Plain stand-in for the Niagara host (not the real API): NMessage.
/*
 * A driver message; a request is matched to its response by equal tags (getTag).
 */
package com.tridium.ndriver.comm;

import java.io.OutputStream;

import com.tridium.ndriver.datatypes.BAddress;

public abstract class NMessage
{
  protected NMessage(BAddress address) { this.address = address; }

  public BAddress getAddress() { return address; }
  public void setAddress(BAddress address) { this.address = address; }

  /** The key that pairs a request and its response; null for unsolicited messages. */
  public Object getTag() { return null; }

  /** A received message that answers a request. */
  public boolean isResponse() { return false; }

  /** Last say on a matched response (may replace it). */
  public NMessage modifyResponse(NMessage resp) { return resp; }

  public int getResponseTimeOut() { return 2500; }
  public int getRetryCount() { return 0; }

  public boolean toOutputStream(OutputStream out) throws Exception { return false; }

  public String toTraceString() { return getClass().getName(); }

  private BAddress address;
}
