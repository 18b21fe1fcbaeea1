// Plain stand-in for the Niagara host (not the real API): TypedOutputStream.
/*
 * Writes big-endian unsigned numbers and strings (UTF-8 bytes then a 0 byte) into a buffer.
 */
package com.tridium.ndriver.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TypedOutputStream extends ByteArrayOutputStream
{
  public void writeUnsigned8(int v) { write(v & 0xff); }
  public void writeUnsigned16(int v) { write((v >>> 8) & 0xff); write(v & 0xff); }
  public void writeUnsigned32(long v) { writeUnsigned16((int)(v >>> 16)); writeUnsigned16((int)v); }
  public void writeString(String s) { writeBytes(s.getBytes(StandardCharsets.UTF_8)); write(0); }
  public void writeByteArray(byte[] b) { writeBytes(b); }
  public void toOutputStream(OutputStream out) throws IOException { writeTo(out); }
}
