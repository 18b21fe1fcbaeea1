/*
 * Runs one Sox request against a client as a Runnable, from the connection check through sending
 * to reporting the outcome. run waits for the client to become operational and loads the target
 * component when a subclass needs it. Then, under getLock, it either answers a component-tree read
 * from the client's cached component or sends the request and checks the reply. Success is
 * reported to the client and then to any listener; failure to the listener and then to the client.
 */
package com.zenvalia.sedonanet.message;

import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.comm.ISoxTransactionListener;
import com.zenvalia.sedonanet.datatypes.BSoxComponent;
import com.zenvalia.sedonanet.message.req.SoxReadCompTree;
import com.zenvalia.sedonanet.message.rsp.SoxErrorMsg;
import com.zenvalia.sedonanet.message.rsp.SoxReadCompTreeResponse;
import com.tridium.ndriver.datatypes.BIpAddress;

import teltaria.dasp.DaspSession;

public abstract class SoxTransaction
  extends SoxMessage
  implements Runnable
{
  public SoxTransaction(BSoxClient client)
  {
    super(client.getAddress());
    this.client = client;
  }
  
  public boolean isResponse()
  {
    return true;
  }
  
  public int getResponseTimeOut()
  {
    try
    {
      // Falls back to 3000 ms, and retries to 0 below, if asking the client throws.
      return (int)client.getResponseTimeout().getMillis();
    }
    catch (Exception e) {}
    return 3000;
  }
  
  public int getRetryCount()
  {
    try
    {
      return client.getRetryCount();
    }
    catch (Exception e) {}
    return 0;
  }
  
  public void run()
  {
    if (!client.isOperational()) {
      try
      {
        // Waits at most 5 s for the connect thread. An interrupt only ends the wait early, and the
        // check below still decides the outcome.
        client.startConnectThread().join(5000L);
      }
      catch (InterruptedException e) {}
    }
    if (!client.isOperational())
    {
      transactionFail("client inoperational");
      return;
    }
    // Loads only when a subclass asks for component info, no component was set with setComp, and
    // the client has no cached copy. A failed load ends the transaction.
    if ((compInfoNeeded()) && (comp == null) && 
      (client.findComp(compId) == null)) {
      try
      {
        client.loadComp(compId);
      }
      catch (Exception e)
      {
        transactionFail(e.getMessage());
        return;
      }
    }
    // getLock defaults to this object, and subclasses may override it to share one lock among
    // transactions.
    synchronized (getLock())
    {
      if (comp == null) {
        comp = client.findComp(compId);
      }
      // a cached component tree answers the read locally
      if ((this instanceof SoxReadCompTree) && (comp != null))
      {
        // Reuses this request's tag and fills the reply from the cached component's kit id, type
        // id, name, parent, permissions and children.
        response = new SoxReadCompTreeResponse((BIpAddress)getAddress(), tag);
        ((SoxReadCompTreeResponse)response).setFields(comp.getTeltariaType().kit.id, 
          comp.getTeltariaType().id, comp.getComponentName(), comp.getParentId(), 
          comp.getPermissions(), comp.getTeltariaChildren());
        
        transactionSuccess((SoxResponse)response);
        return;
      }
      try
      {
        this.response = client.sendRequest(this);
        // An error reply and any reply that is not a SoxResponse are both turned into exceptions
        // so that they reach transactionFail.
        if ((this.response instanceof SoxErrorMsg)) {
          throw new Exception("Sox error response: " + ((SoxErrorMsg)this.response).errorCause);
        }
        if (!(this.response instanceof SoxResponse)) {
          throw new Exception("Unmatching response type to" + this + " : " + this.response);
        }
        transactionSuccess((SoxResponse)this.response);
      }
      catch (Exception e)
      {
        transactionFail(e.getMessage());
      }
    }
  }
  
  private void transactionSuccess(SoxResponse response)
  {
    if (client != null) {
      client.processSuccess(this, response);
    }
    if (transactionListener != null) {
      transactionListener.processSuccess(response);
    }
  }
  
  /**
   * The listener gets the original cause. The client gets "Dasp session reconnect" instead when a
   * session id was recorded and the client's current DaspSession has a different id.
   */
  private void transactionFail(String cause)
  {
    if (transactionListener != null) {
      transactionListener.processError(this, cause);
    }
    if (client != null)
    {
      DaspSession ds = client.getDaspSession();
      if ((sessionId >= 0) && (ds != null) && (sessionId != ds.id)) {
        cause = "Dasp session reconnect";
      }
      client.processError(this, cause);
    }
  }
  
  public void setTransactionListener(ISoxTransactionListener listener)
  {
    transactionListener = listener;
  }
  
  public void setSessionId(int id)
  {
    sessionId = id;
  }
  
  public SoxMessage response()
  {
    return response;
  }
  
  protected boolean compInfoNeeded()
  {
    return false;
  }
  
  protected Object getLock()
  {
    return this;
  }
  
  protected BSoxComponent comp = null;
  private ISoxTransactionListener transactionListener = null;
  /**
   * -1 means no session was recorded, which skips the reconnect check in transactionFail.
   */
  private int sessionId = -1;
  protected BSoxClient client;
  private SoxMessage response;
  
  public void setComp(BSoxComponent comp)
  {
    this.comp = comp;
  }
}
