// Plain stand-in of a Teltaria controller: DASP over a UDP socket bound to a loopback address.
package teltariadevice;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/** Binds host:port; host must be a loopback address, so nothing ever leaves this machine. */
final class UdpTransport implements Transport
{
  UdpTransport(String host, int port) throws IOException
  {
    InetAddress addr = InetAddress.getByName(host);
    if (!addr.isLoopbackAddress())
      throw new IOException("not a loopback address: " + host + " (the device stand-in listens on loopback only)");
    socket = new DatagramSocket(null);
    socket.setReuseAddress(false);
    socket.bind(new InetSocketAddress(addr, port));
  }

  public Frame receive(long timeoutMs) throws IOException
  {
    DatagramPacket p = new DatagramPacket(buf, buf.length);
    try
    {
      socket.setSoTimeout((int)Math.max(1, timeoutMs));
      socket.receive(p);
    }
    catch (SocketTimeoutException e)
    {
      return null;
    }
    return new Frame(Arrays.copyOf(p.getData(), p.getLength()), p.getSocketAddress());
  }

  public void send(byte[] frame, Object peer) throws IOException
  {
    InetSocketAddress to = (InetSocketAddress)peer;
    if (!to.getAddress().isLoopbackAddress()) return; // never answer off this machine
    socket.send(new DatagramPacket(frame, frame.length, to));
  }

  public void close() { socket.close(); }

  public String toString() { return "UDP " + socket.getLocalAddress().getHostAddress() + ":" + socket.getLocalPort(); }

  private final DatagramSocket socket;
  private final byte[] buf = new byte[65535];
}
