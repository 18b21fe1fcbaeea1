// Small working replacement for the Teltaria toolkit: one authenticated DASP session (client side) with acknowledged, resent datagrams.
package teltaria.dasp;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import teltaria.Env;

/**
 * Reliability rules (both sides follow them):
 * - Each DATAGRAM carries the sender's next sequence number (starting at the seqNum of its
 *   HELLO/CHALLENGE, +1 per datagram, mod 65536) and an ACK field.
 * - ACK = last sequence number received in order (cumulative). A receiver acknowledges every
 *   datagram (also duplicates) with a KEEP_ALIVE carrying ACK, or with the ACK of its next datagram.
 * - Out-of-order datagrams within the receive window are held until the gap is filled.
 * - Unacknowledged datagrams are resent every second; after sendRetry resends the session closes.
 * - KEEP_ALIVE (seqNum = next unsent, not consumed) is sent after receiveTimeout/3 without sending;
 *   receiveTimeout without receiving anything closes the session.
 * - CLOSE carries ERROR_CODE; it is not answered.
 */
public class DaspSession
{
  public interface Listener
  {
    void daspSessionClosed(DaspSession session);
  }

  static final long RESEND_MS = 1000;

  DaspSession(DaspSocket socket, int id, InetAddress host, int port, Map<String, String> options)
  {
    this.socket = socket;
    this.id = id;
    this.host = host;
    this.port = port;
    idealMax = option(options, "dasp.idealMax", 512);
    absMax = option(options, "dasp.absMax", 512);
    sendRetry = option(options, "dasp.sendRetry", 3);
    localReceiveMax = option(options, "dasp.receiveMax", 16);
    receiveTimeout = 1000L * option(options, "dasp.receiveTimeout", 30);
    sendSeq = (int)(Math.random() * 0x10000);
  }

  private static int option(Map<String, String> options, String key, int def)
  {
    String v = options == null ? null : options.get(key);
    if (v == null) return def;
    try
    {
      return Integer.parseInt(v.trim());
    }
    catch (NumberFormatException e)
    {
      return def;
    }
  }

////////////////////////////////////////////////////////////////
// Public
////////////////////////////////////////////////////////////////

  /** Sends one datagram; waits while the send window is full. */
  public void send(byte[] buf, int off, int len) throws IOException
  {
    DaspMessage m;
    synchronized (this)
    {
      long until = Env.ticks() + receiveTimeout;
      while (!closed && unacked.size() >= sendWindowSize())
      {
        long left = until - Env.ticks();
        if (left <= 0) throw new IOException("DASP send window full: " + this);
        try
        {
          wait(left);
        }
        catch (InterruptedException e)
        {
          throw new IOException("interrupted");
        }
      }
      if (closed) throw new IOException("DASP session closed: " + closeCause);
      m = new DaspMessage(DaspMessage.DATAGRAM, remoteId, sendSeq);
      m.setU2(DaspMessage.ACK, ackValue());
      m.setPayload(buf, off, len);
      unacked.put(Integer.valueOf(sendSeq), new Pending(m));
      sendSeq = (sendSeq + 1) & 0xffff;
      transmit(m);
    }
  }

  /** Next received datagram, or null after timeoutMs or when the session is closed. */
  public DaspMessage receive(long timeoutMs) throws IOException
  {
    if (closed && inbox.isEmpty()) return null;
    try
    {
      DaspMessage m = inbox.poll(timeoutMs, TimeUnit.MILLISECONDS);
      return m == CLOSED_MARK ? null : m;
    }
    catch (InterruptedException e)
    {
      throw new IOException("interrupted");
    }
  }

  /** Sends CLOSE to the remote side and closes; the listener is told at once. */
  public void close()
  {
    if (closeLocal("closed", DaspMessage.ERR_NONE, true)) fireClosed();
  }

  public boolean isClosed() { return closed; }

  public String closeCause() { return closeCause; }

  public int idealMax() { return idealMax; }

  public int absMax() { return absMax; }

  public int localReceiveMax() { return localReceiveMax; }

  public int remoteReceiveMax() { return remoteReceiveMax; }

  /** Datagrams that may be unacknowledged at once. */
  public int sendWindowSize() { return Math.max(1, Math.min(remoteReceiveMax, 16)); }

  /** Milliseconds without any message from the remote side before the session closes. */
  public long receiveTimeout() { return receiveTimeout; }

  public int numReceived() { return numReceived; }

  public int numSent() { return numSent; }

  public int numRetries() { return numRetries; }

  public String toString()
  {
    return "DaspSession[" + id + "/" + remoteId + " " + host.getHostAddress() + ":" + port + (closed ? " closed: " + closeCause : "") + "]";
  }

////////////////////////////////////////////////////////////////
// Handshake (DaspSocket.connect)
////////////////////////////////////////////////////////////////

  /** Sends m (up to 3 times, 1 s apart) until a message of the wanted type arrives. */
  DaspMessage exchange(DaspMessage m, int wantType, String what) throws Exception
  {
    for (int attempt = 0; attempt < 3; attempt++)
    {
      transmit(m);
      long until = Env.ticks() + 1000;
      while (true)
      {
        long left = until - Env.ticks();
        if (left <= 0) break;
        DaspMessage r = handshake.poll(left, TimeUnit.MILLISECONDS);
        if (r == null) break;
        if (r == CLOSED_MARK) throw new Exception(closeCause);
        if (r.msgType == DaspMessage.CLOSE)
          throw new Exception(DaspMessage.errorText(r.getU2(DaspMessage.ERROR_CODE, DaspMessage.ERR_NONE)));
        if (r.msgType == wantType) return r;
      }
    }
    throw new Exception("no " + what + " from " + host.getHostAddress() + ":" + port);
  }

  synchronized void established(DaspMessage challenge, DaspMessage welcome)
  {
    remoteId = challenge.getU2(DaspMessage.REMOTE_ID, remoteId);
    recvExpected = challenge.seqNum;
    idealMax = Math.min(idealMax, welcome.getU2(DaspMessage.IDEAL_MAX, idealMax));
    absMax = Math.min(absMax, welcome.getU2(DaspMessage.ABS_MAX, absMax));
    remoteReceiveMax = welcome.getU2(DaspMessage.RECEIVE_MAX, remoteReceiveMax);
    if (welcome.has(DaspMessage.RECEIVE_TIMEOUT))
      receiveTimeout = 1000L * Math.max(1, welcome.getU2(DaspMessage.RECEIVE_TIMEOUT, 30));
    lastReceive = lastSend = Env.ticks();
    open = true;
  }

////////////////////////////////////////////////////////////////
// Socket thread
////////////////////////////////////////////////////////////////

  /** A message for this session arrived from its host and port. */
  void handle(DaspMessage m)
  {
    boolean fire = false;
    synchronized (this)
    {
      if (closed) return;
      trace("receive", m, traceReceive);
      if (!open)
      {
        handshake.offer(m);
        return;
      }
      numReceived++;
      lastReceive = Env.ticks();
      if (m.has(DaspMessage.ACK)) acked(m.getU2(DaspMessage.ACK, 0));
      switch (m.msgType)
      {
        case DaspMessage.DATAGRAM:
          received(m);
          break;
        case DaspMessage.CLOSE:
          fire = closeLocal(DaspMessage.errorText(m.getU2(DaspMessage.ERROR_CODE, DaspMessage.ERR_NONE)), 0, false);
          break;
        default:
          break; // keepAlive (ack handled above); late handshake repeats
      }
    }
    if (fire) fireClosedLater();
  }

  /** Resends, keep-alive and receive timeout; called often by the socket thread. */
  void tick()
  {
    boolean fire = false;
    synchronized (this)
    {
      if (closed || !open) return;
      long now = Env.ticks();
      if (now - lastReceive > receiveTimeout)
        fire = closeLocal("receive timeout", DaspMessage.ERR_TIMEOUT, true);
      else
      {
        for (Pending p : unacked.values())
        {
          if (now - p.sentAt < RESEND_MS) continue;
          if (p.retries >= sendRetry)
          {
            fire = closeLocal("no acknowledgement from remote", DaspMessage.ERR_TIMEOUT, true);
            break;
          }
          p.retries++;
          numRetries++;
          DaspMessage again = new DaspMessage(DaspMessage.DATAGRAM, remoteId, p.msg.seqNum);
          again.setU2(DaspMessage.ACK, ackValue());
          again.setPayload(p.msg.payload(), 0, p.msg.payload().length);
          p.sentAt = now;
          transmit(again);
        }
        if (!closed && now - lastSend > Math.max(1000, receiveTimeout / 3)) sendAck();
      }
    }
    if (fire) fireClosedLater();
  }

  /** The socket closed under this session. */
  void socketClosed()
  {
    boolean fire;
    synchronized (this)
    {
      fire = closeLocal("socket closed", DaspMessage.ERR_NONE, true);
    }
    if (fire) fireClosedLater();
  }

////////////////////////////////////////////////////////////////
// Internals
////////////////////////////////////////////////////////////////

  private void received(DaspMessage m)
  {
    int d = (short)(m.seqNum - recvExpected);
    if (d == 0)
    {
      deliver(m);
      while (true)
      {
        DaspMessage next = outOfOrder.remove(Integer.valueOf(recvExpected));
        if (next == null) break;
        deliver(next);
      }
    }
    else if (d > 0 && d < localReceiveMax)
      outOfOrder.put(Integer.valueOf(m.seqNum), m);
    sendAck();
  }

  private void deliver(DaspMessage m)
  {
    inbox.offer(m);
    recvExpected = (recvExpected + 1) & 0xffff;
  }

  private void acked(int ack)
  {
    boolean any = false;
    for (Iterator<Integer> it = unacked.keySet().iterator(); it.hasNext(); )
    {
      int seq = it.next().intValue();
      if ((short)(seq - ack) <= 0)
      {
        it.remove();
        any = true;
      }
    }
    if (any) notifyAll();
  }

  private int ackValue() { return (recvExpected - 1) & 0xffff; }

  private void sendAck()
  {
    DaspMessage k = new DaspMessage(DaspMessage.KEEP_ALIVE, remoteId, sendSeq);
    k.setU2(DaspMessage.ACK, ackValue());
    transmit(k);
  }

  void transmit(DaspMessage m)
  {
    trace("send", m, traceSend);
    try
    {
      socket.transmit(m, host, port);
      numSent++;
      lastSend = Env.ticks();
    }
    catch (IOException e)
    {
      log.fine("DASP send to " + host + ":" + port + " failed: " + e);
    }
  }

  /** Marks the session closed (once); returns true when the listener is still to be told. */
  synchronized boolean closeLocal(String cause, int errorCode, boolean tellRemote)
  {
    if (closed) return false;
    if (tellRemote && remoteId >= 0)
    {
      DaspMessage c = new DaspMessage(DaspMessage.CLOSE, remoteId, sendSeq);
      c.setU2(DaspMessage.ERROR_CODE, errorCode);
      transmit(c);
    }
    closed = true;
    closeCause = cause;
    unacked.clear();
    inbox.offer(CLOSED_MARK);
    handshake.offer(CLOSED_MARK);
    notifyAll();
    socket.removed(this);
    return open;
  }

  private void fireClosed()
  {
    Listener l = listener;
    if (l != null) l.daspSessionClosed(this);
  }

  /** Listener calls found on the socket thread run on their own thread. */
  private void fireClosedLater()
  {
    Thread t = new Thread(this::fireClosed, "DaspSession-closed-" + id);
    t.setDaemon(true);
    t.start();
  }

  private void trace(String what, DaspMessage m, boolean on)
  {
    if (on) log.info("DASP " + what + " " + host.getHostAddress() + ":" + port + " " + m);
  }

  private static class Pending
  {
    Pending(DaspMessage msg)
    {
      this.msg = msg;
      this.sentAt = Env.ticks();
    }

    final DaspMessage msg;
    long sentAt;
    int retries;
  }

  private static final DaspMessage CLOSED_MARK = new DaspMessage(DaspMessage.CLOSE, 0, 0);
  private static final Logger log = Logger.getLogger("teltaria.dasp");

  /** This side's session id (messages to us carry it). */
  public final int id;
  public final InetAddress host;
  public final int port;
  public volatile Listener listener;
  public volatile boolean traceSend;
  public volatile boolean traceReceive;
  /** The remote side's session id (our messages carry it); -1 before the challenge. */
  volatile int remoteId = -1;

  final DaspSocket socket;
  int sendSeq;
  private int recvExpected;
  private int idealMax;
  private int absMax;
  private final int sendRetry;
  private final int localReceiveMax;
  private int remoteReceiveMax = 16;
  private long receiveTimeout;
  private volatile boolean open;
  private volatile boolean closed;
  private volatile String closeCause;
  private long lastReceive;
  private long lastSend;
  private int numReceived;
  private int numSent;
  private int numRetries;
  private final LinkedHashMap<Integer, Pending> unacked = new LinkedHashMap<Integer, Pending>();
  private final HashMap<Integer, DaspMessage> outOfOrder = new HashMap<Integer, DaspMessage>();
  private final LinkedBlockingQueue<DaspMessage> inbox = new LinkedBlockingQueue<DaspMessage>();
  final LinkedBlockingQueue<DaspMessage> handshake = new LinkedBlockingQueue<DaspMessage>();
}
