// Small working replacement for the Teltaria toolkit: growable big-endian byte buffer, also the Buf slot value.
package teltaria;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Bytes 0..size-1 are valid; reads and writes happen at pos. Writing past size grows the buffer.
 * Reading past size throws EOFException. Numbers are big-endian; str() is null-terminated.
 */
public class Buf extends Value
{
  public Buf() { this(64); }

  /** Empty buffer; the backing array has exactly this capacity until it must grow. */
  public Buf(int capacity) { bytes = new byte[Math.max(0, capacity)]; }

  /** Wraps the array: size is its length, pos 0. */
  public Buf(byte[] bytes) { this.bytes = bytes; this.size = bytes.length; }

  public int size() { return size; }

  public int pos() { return pos; }

  public void seek(int pos)
  {
    if (pos < 0 || pos > size) throw new IllegalArgumentException("seek " + pos + " outside 0.." + size);
    this.pos = pos;
  }

  /** Copy of the valid bytes. */
  public byte[] trim() { return Arrays.copyOf(bytes, size); }

////////////////////////////////////////////////////////////////
// Read
////////////////////////////////////////////////////////////////

  private void need(int n) throws EOFException
  {
    if (pos + n > size) throw new EOFException("need " + n + " bytes at " + pos + ", size " + size);
  }

  public int u1() throws IOException { need(1); return bytes[pos++] & 0xff; }

  public int u2() throws IOException
  {
    need(2);
    int v = ((bytes[pos] & 0xff) << 8) | (bytes[pos + 1] & 0xff);
    pos += 2;
    return v;
  }

  public int i4() throws IOException
  {
    need(4);
    int v = ((bytes[pos] & 0xff) << 24) | ((bytes[pos + 1] & 0xff) << 16) | ((bytes[pos + 2] & 0xff) << 8) | (bytes[pos + 3] & 0xff);
    pos += 4;
    return v;
  }

  public long i8() throws IOException
  {
    long hi = i4() & 0xffffffffL;
    long lo = i4() & 0xffffffffL;
    return (hi << 32) | lo;
  }

  public float f4() throws IOException { return java.lang.Float.intBitsToFloat(i4()); }

  public double f8() throws IOException { return java.lang.Double.longBitsToDouble(i8()); }

  /** Null-terminated UTF-8 string. */
  public String str() throws IOException
  {
    int start = pos;
    int end = start;
    while (true)
    {
      if (end >= size) throw new EOFException("unterminated string at " + start);
      if (bytes[end] == 0) break;
      end++;
    }
    pos = end + 1;
    return new String(bytes, start, end - start, StandardCharsets.UTF_8);
  }

  public byte[] readBytes(int n) throws IOException
  {
    need(n);
    byte[] b = Arrays.copyOfRange(bytes, pos, pos + n);
    pos += n;
    return b;
  }

////////////////////////////////////////////////////////////////
// Write
////////////////////////////////////////////////////////////////

  private void grow(int n)
  {
    if (pos + n > bytes.length)
      bytes = Arrays.copyOf(bytes, Math.max(pos + n, bytes.length * 2 + 16));
  }

  private void wrote(int n)
  {
    pos += n;
    if (pos > size) size = pos;
  }

  public Buf u1(int v) { grow(1); bytes[pos] = (byte)v; wrote(1); return this; }

  public Buf u2(int v)
  {
    grow(2);
    bytes[pos] = (byte)(v >> 8);
    bytes[pos + 1] = (byte)v;
    wrote(2);
    return this;
  }

  public Buf i4(int v)
  {
    grow(4);
    bytes[pos] = (byte)(v >> 24);
    bytes[pos + 1] = (byte)(v >> 16);
    bytes[pos + 2] = (byte)(v >> 8);
    bytes[pos + 3] = (byte)v;
    wrote(4);
    return this;
  }

  public Buf i8(long v) { i4((int)(v >> 32)); return i4((int)v); }

  public Buf f4(float v) { return i4(java.lang.Float.floatToIntBits(v)); }

  public Buf f8(double v) { return i8(java.lang.Double.doubleToLongBits(v)); }

  public Buf str(String s)
  {
    byte[] b = s.getBytes(StandardCharsets.UTF_8);
    write(b, 0, b.length);
    return u1(0);
  }

  public Buf write(byte[] b, int off, int len)
  {
    grow(len);
    System.arraycopy(b, off, bytes, pos, len);
    wrote(len);
    return this;
  }

  /** Writes the valid bytes 0..size-1. */
  public void writeTo(OutputStream out) throws IOException { out.write(bytes, 0, size); }

  /** Stream writing at pos. */
  public OutputStream getOutputStream()
  {
    return new OutputStream()
    {
      public void write(int b) { u1(b); }
      public void write(byte[] b, int off, int len) { Buf.this.write(b, off, len); }
    };
  }

  /** Stream reading from pos to size. */
  public InputStream getInputStream()
  {
    return new InputStream()
    {
      public int read() { return pos < size ? bytes[pos++] & 0xff : -1; }
      public int read(byte[] b, int off, int len)
      {
        if (len == 0) return 0;
        if (pos >= size) return -1;
        int n = Math.min(len, size - pos);
        System.arraycopy(bytes, pos, b, off, n);
        pos += n;
        return n;
      }
      public int available() { return size - pos; }
    };
  }

////////////////////////////////////////////////////////////////
// Value
////////////////////////////////////////////////////////////////

  public int typeId() { return bufId; }

  /** u2 size then the bytes. */
  public void encodeBinary(Buf out)
  {
    out.u2(size);
    out.write(bytes, 0, size);
  }

  public Value decodeBinary(Buf in) throws IOException { return new Buf(in.readBytes(in.u2())); }

  /** Lower-case hex of the valid bytes. */
  public String encodeString()
  {
    StringBuilder s = new StringBuilder(size * 2);
    for (int i = 0; i < size; i++)
      s.append(Character.forDigit((bytes[i] >> 4) & 0xf, 16)).append(Character.forDigit(bytes[i] & 0xf, 16));
    return s.toString();
  }

  public Value decodeString(String s)
  {
    s = s.trim();
    if (s.length() % 2 != 0) throw new IllegalArgumentException("odd hex length: " + s);
    byte[] b = new byte[s.length() / 2];
    for (int i = 0; i < b.length; i++)
      b[i] = (byte)Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
    return new Buf(b);
  }

  public boolean equals(Object o)
  {
    return o instanceof Buf && Arrays.equals(((Buf)o).trim(), trim());
  }

  public int hashCode() { return Arrays.hashCode(trim()); }

  public byte[] bytes;
  private int size;
  private int pos;
}
