package com.zenvalia.sedonanet.message.req;

import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.comm.ISoxTransactionListener;

public class SoxQueryService extends SoxQuery
{
  public SoxQueryService(BSoxClient bSoxClient, 
                         ISoxTransactionListener listener,
                         int id,
                         int id2)
  {
    super(bSoxClient, 's', new byte []{ (byte)id, (byte)id2 });
    
    setTransactionListener(listener);
    
    this.id = id;
    this.id2 = id2;                         
  }
  
  public String identifierString()
  {
    return "id1= " + id + ", id2=" + id2;
  }
  
  int id;
  int id2;

}
