/*
 * Base for query requests: subclasses pass a query type byte and a prepared payload.
 * toOutputStream sends 'q', the reply number, the type and then the payload bytes.
 */
package com.zenvalia.sedonanet.message.req;

import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.message.SoxTransaction;
import com.tridium.ndriver.io.TypedOutputStream;

import java.io.OutputStream;

public abstract class SoxQuery extends SoxTransaction
{
  public SoxQuery(BSoxClient client, int queryType, byte[] queryReq)
  {
    super(client);
    this.queryType = queryType;
    // The payload array is stored by reference, not copied, so later changes to it alter what is
    // sent.
    this.queryReq = queryReq;
  }

  public boolean toOutputStream(OutputStream out)
    throws Exception
  {
    TypedOutputStream to = new TypedOutputStream();
    to.writeUnsigned8('q');
    to.writeUnsigned8(tag.replyNum);
    to.writeUnsigned8(queryType);
    to.write(queryReq);
    to.toOutputStream(out);
    to.close();
    return false;
  }
  
  int queryType;
  byte[] queryReq;
}
