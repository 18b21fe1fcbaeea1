// Plain stand-in of a Teltaria controller: the wire the device stand-in listens on (a loopback UDP socket or a serial line).
package teltariadevice;

import java.io.IOException;

/** One DASP frame in, one DASP frame out; the peer is where an answer goes back to. */
interface Transport
{
  /** The next DASP frame, or null when none came within timeoutMs. */
  Frame receive(long timeoutMs) throws IOException;

  /** Sends one whole DASP frame to the peer a frame came from. */
  void send(byte[] frame, Object peer) throws IOException;

  void close();

  final class Frame
  {
    Frame(byte[] bytes, Object peer)
    {
      this.bytes = bytes;
      this.peer = peer;
    }

    final byte[] bytes;
    final Object peer;
  }
}
