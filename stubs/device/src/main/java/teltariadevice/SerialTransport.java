// Plain stand-in of a Teltaria controller: DASP frames on a serial line (a tty path such as the socat end /tmp/dasp-device).
package teltariadevice;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads and writes raw DASP frames on a tty. Each frame goes out in one write(), followed by a
 * short pause (gapMs) so that the other end (002_daspOnSerial, which treats each serial read as
 * one or more whole DASP messages) reads the frames one by one. Reads are split into frames by
 * the DASP header and the length of the SOX request it carries (see Splitter). When the line
 * goes away (serial-line stopped) the path is reopened as soon as it exists again. The path is
 * opened without creating it.
 */
final class SerialTransport implements Transport
{
  /** Length of the first DASP frame in b[off..off+len), at most len. */
  interface Splitter
  {
    int frameLength(byte[] b, int off, int len);
  }

  static final Object PEER = "serial";

  SerialTransport(String path, long gapMs, Splitter splitter)
  {
    this.path = Paths.get(path);
    this.gapMs = gapMs;
    this.splitter = splitter;
    Thread r = new Thread(this::readLoop, "serial-read " + path);
    r.setDaemon(true);
    r.start();
    Thread w = new Thread(this::writeLoop, "serial-write " + path);
    w.setDaemon(true);
    w.start();
  }

  public Frame receive(long timeoutMs) throws IOException
  {
    try
    {
      return in.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }
    catch (InterruptedException e)
    {
      throw new IOException("interrupted");
    }
  }

  public void send(byte[] frame, Object peer) { out.offer(frame); }

  public void close()
  {
    closed = true;
    FileChannel c = channel;
    channel = null;
    if (c != null) try { c.close(); } catch (IOException e) {}
  }

  public String toString() { return "serial line " + path; }

  private void readLoop()
  {
    ByteBuffer buf = ByteBuffer.allocate(4096);
    while (!closed)
    {
      FileChannel c, w;
      try
      {
        if (!Files.exists(path) || Files.isRegularFile(path)) { sleep(500); continue; }
        // two channels: a FileChannel serialises read and write, and a read blocks until data comes
        c = FileChannel.open(path, StandardOpenOption.READ);
        w = FileChannel.open(path, StandardOpenOption.WRITE);
      }
      catch (IOException e)
      {
        sleep(500);
        continue;
      }
      channel = w;
      System.out.println("device: serial line " + path + " open");
      try
      {
        while (!closed)
        {
          buf.clear();
          int n = c.read(buf);
          if (n < 0) break;
          if (n == 0) continue;
          split(Arrays.copyOf(buf.array(), n));
        }
      }
      catch (IOException e)
      {
        // line gone
      }
      channel = null;
      try { c.close(); } catch (IOException e) {}
      try { w.close(); } catch (IOException e) {}
      if (!closed) System.out.println("device: serial line " + path + " closed, waiting for it");
      sleep(500);
    }
  }

  private void split(byte[] b)
  {
    int off = 0;
    while (off < b.length)
    {
      int n = splitter.frameLength(b, off, b.length - off);
      if (n <= 0) return; // not a DASP frame: dropped
      in.offer(new Frame(Arrays.copyOfRange(b, off, off + n), PEER));
      off += n;
    }
  }

  private void writeLoop()
  {
    while (!closed)
    {
      byte[] frame;
      try
      {
        frame = out.take();
      }
      catch (InterruptedException e)
      {
        return;
      }
      FileChannel c = channel;
      if (c == null) continue; // no line: lost, as on a real wire
      try
      {
        ByteBuffer bb = ByteBuffer.wrap(frame);
        c.write(bb); // one write() for the whole frame
        while (bb.hasRemaining()) c.write(bb);
      }
      catch (IOException e)
      {
        // line gone; the reader reopens it
      }
      sleep(gapMs);
    }
  }

  private static void sleep(long ms)
  {
    try { Thread.sleep(ms); } catch (InterruptedException e) {}
  }

  private final Path path;
  private final long gapMs;
  private final Splitter splitter;
  private volatile boolean closed;
  private volatile FileChannel channel;
  private final LinkedBlockingQueue<Frame> in = new LinkedBlockingQueue<Frame>();
  private final LinkedBlockingQueue<byte[]> out = new LinkedBlockingQueue<byte[]>();
}
