/*
 * Builds an 's' query whose payload is the kit id and the type id, one byte each, and registers
 * the given listener for the result.
 */
package com.zenvalia.sedonanet.message.req;

import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.comm.ISoxTransactionListener;

public class SoxQueryService extends SoxQuery
{
  public SoxQueryService(BSoxClient client, 
                         ISoxTransactionListener listener,
                         int kitId,
                         int typeId)
  {
    // The casts keep only the low eight bits; e.g. kitId 257 is sent as 1.
    super(client, 's', new byte []{ (byte)kitId, (byte)typeId });
    
    setTransactionListener(listener);
    
    this.kitId = kitId;
    this.typeId = typeId;                         
  }
  
  public String identifierString()
  {
    return "id1= " + kitId + ", id2=" + typeId;
  }
  
  int kitId;
  int typeId;

}
