package com.zenvalia.sedonanet.message.req;

import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.message.SoxTransaction;
import com.tridium.ndriver.io.TypedOutputStream;

import java.io.OutputStream;

/**
 * SoxFileOpen is sent to open the initial file transfer.  The server
 * response indicates whether the transfer will be sucessful. Once the
 * transfer is accepted, you will typically send a series of SoxFileChunk
 * messages to transfer the file.  Once all the chunks are transfered you
 * send a SoxFileClose.
 */
public class SoxFileOpen extends SoxTransaction
{
  public SoxFileOpen(BSoxClient client, char method, String uri, int filesize, int chunksize)
  {
    super(client);
    this.method = method;
    this.uri = uri;
    this.fileSize = filesize;
    this.chunkSize = chunksize;
  }
    
  /**
   * A debug string for the message.
   */
  public String identifierString()
  {
    return (method == 'g' ? "get '" : "put '") + uri + "'";
  }

  public boolean toOutputStream(OutputStream out)
    throws Exception
  {
    TypedOutputStream to = new TypedOutputStream();
    to.writeUnsigned8('f');
    to.writeUnsigned8(tag.replyNum);
    to.writeUnsigned8(method);
    to.writeUnsigned8(0);
    to.writeString(uri);
    to.writeUnsigned32(fileSize);
    to.writeUnsigned16(chunkSize);
    to.write(0);
    to.toOutputStream(out);
    to.close();
    return false;
  }
  public char method;
  public String uri;

  private int fileSize;
  private int chunkSize;
}
