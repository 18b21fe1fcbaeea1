// Small working replacement for the Teltaria toolkit: a local file read or written in chunks at offsets.
package teltaria.sox;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import teltaria.Buf;

public class SoxFile
{
  public static SoxFile make(File file) { return new SoxFile(file); }

  private SoxFile(File file) { this.file = file; }

  /** "r" opens for reading; "w" creates or empties the file for writing. */
  public void open(String mode) throws IOException
  {
    close();
    if (mode.equals("r"))
      raf = new RandomAccessFile(file, "r");
    else if (mode.equals("w"))
    {
      raf = new RandomAccessFile(file, "rw");
      raf.setLength(0);
    }
    else
      throw new IllegalArgumentException("mode must be r or w: " + mode);
  }

  public int size() throws IOException { return (int)open().length(); }

  /** Reads len bytes at offset into buf (at its position); false when the file is shorter. */
  public boolean read(int offset, Buf buf, int len) throws IOException
  {
    byte[] b = new byte[len];
    RandomAccessFile f = open();
    f.seek(offset);
    int n = 0;
    while (n < len)
    {
      int r = f.read(b, n, len - n);
      if (r < 0) break;
      n += r;
    }
    buf.write(b, 0, n);
    return n == len;
  }

  /** Writes the bytes at offset, growing the file as needed. */
  public void write(int offset, byte[] b) throws IOException
  {
    RandomAccessFile f = open();
    f.seek(offset);
    f.write(b);
  }

  public void close()
  {
    if (raf == null) return;
    try
    {
      raf.close();
    }
    catch (IOException e)
    {
      // nothing left to do with a file that does not close
    }
    raf = null;
  }

  private RandomAccessFile open() throws IOException
  {
    if (raf == null) throw new IOException("file not open: " + file);
    return raf;
  }

  public String toString() { return file.getPath(); }

  private final File file;
  private RandomAccessFile raf;
}
