/*
 * Requests extended version data with a two-byte 'y' frame. modifyResponse has the response
 * process itself against the number of kits in the client's device schema. Any exception raised
 * there replaces the response with a SoxErrorMsg carrying that exception's message.
 */
package com.zenvalia.sedonanet.message.req;

import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.message.SoxTransaction;
import com.zenvalia.sedonanet.message.rsp.SoxErrorMsg;
import com.zenvalia.sedonanet.message.rsp.SoxReadVersionMoreResponse;
import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.ndriver.io.TypedOutputStream;

import java.io.OutputStream;

public class SoxReadVersionMore extends SoxTransaction
{

  public SoxReadVersionMore(BSoxClient client)
  {
    super(client);
  }
  
  public boolean toOutputStream(OutputStream out)
    throws Exception
  {
    TypedOutputStream to = new TypedOutputStream();
    to.writeUnsigned8('y');
    to.writeUnsigned8(tag.replyNum);
    to.toOutputStream(out);
    to.close();
    return false;
  }
  
  public NMessage modifyResponse(NMessage resp)
  {
    if (resp instanceof SoxReadVersionMoreResponse)
    {
      try
      {
        // Passes the schema's kit count along; e.g. a schema with 5 kits leads to
        // processMessage(5).
        int kitCount = client.getDeviceSchema().kits.length;
        ((SoxReadVersionMoreResponse)resp).processMessage(kitCount);
      }
      catch(Exception e)
      {
        return new SoxErrorMsg((BIpAddress)getAddress(),
                                 tag,
                                 e.getMessage());
      }
      
    }
    
    return super.modifyResponse(resp);
    
  }
}
