/*
 * Holds one chunk of a file transfer, either parsed from a received buffer or built from given
 * bytes, and can write it back out. fromInputStream reads the chunk number and size, checks the
 * size against the bytes left, and copies that many bytes. toOutputStream writes the chunk after a
 * 'k' header.
 */
package com.zenvalia.sedonanet.message.rcv;

import com.zenvalia.sedonanet.message.SoxMessage;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.ndriver.io.TypedOutputStream;

import java.io.IOException;
import java.io.OutputStream;

import teltaria.Buf;

/**
 * SoxFileChunk is received in reponse to a SoxFileOpen read request.
 */
public class SoxFileChunk extends SoxMessage
{
  public SoxFileChunk(BIpAddress addr)
  {
    super(addr);
  }
  
  public SoxFileChunk(BIpAddress addr, int chunkNum, int chunkSize, byte[] chunkData)
  {
    super(addr);
    this.chunkNum = chunkNum;
    this.chunkSize = chunkSize;
    this.chunk = new byte[chunkData.length];
    System.arraycopy(chunkData, 0, chunk, 0, chunkData.length);
  }

  public String identifierString()
  {
    return "chunkNum=" + chunkNum;
  }

  public void fromInputStream(Buf in)
    throws Exception
  {
    chunkNum = in.u2();
    chunkSize = in.u2();
    int pos = in.pos();
    // Rejects a declared size larger than the bytes remaining after the header; e.g. size 512 at
    // position 4 in a 300-byte buffer throws, since 512 > 296.
    if (pos < 0 || pos > in.size() || chunkSize > in.size() - pos)
      throw new IOException("chunk size " + chunkSize + " exceeds message length");
    this.chunk = new byte[chunkSize];
    // Copies from the current position into a fresh array, so the chunk does not share storage
    // with the input buffer.
    System.arraycopy(in.bytes, in.pos(), chunk, 0, chunkSize);
  }

  public boolean toOutputStream(OutputStream out)
    throws Exception
  {                   
    TypedOutputStream to = new TypedOutputStream();
    to.writeUnsigned8('k');
    // The second header byte is a fixed 0 here, where request messages put their reply number.
    to.writeUnsigned8(0);
    to.writeUnsigned16(chunkNum);
    to.writeUnsigned16(chunkSize);
    to.writeByteArray(chunk);
   
    to.toOutputStream(out);
    to.close();   

    return false;
  }




//################################################################
// Data Members
//################################################################
  public int chunkNum;
  public int chunkSize;
  public byte[] chunk;                       
  
}
