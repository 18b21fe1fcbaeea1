// Plain stand-in for the Niagara host (not the real API): the bytes of one message and its address.
package com.tridium.ndriver.comm;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import com.tridium.ndriver.datatypes.BAddress;

public class LinkMessage
{
  public LinkMessage(int size) { buf = new byte[Math.max(16, size)]; }

  /** Writes from the start of the buffer; the length follows what is written. */
  public OutputStream getOutputStream()
  {
    length = 0;
    return new OutputStream()
    {
      public void write(int b)
      {
        if (length == buf.length) buf = Arrays.copyOf(buf, buf.length * 2);
        buf[length++] = (byte)b;
      }
    };
  }

  /** The bytes from 0 to the length (reset() goes back to the start). */
  public InputStream getInputStream() { return new ByteArrayInputStream(buf, 0, length); }

  public byte[] getByteArray() { return buf; }
  public int getLength() { return length; }
  public void setLength(int length) { this.length = length; }

  public BAddress address;
  private byte[] buf;
  private int length;
}
