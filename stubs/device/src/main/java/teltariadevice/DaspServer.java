// Plain stand-in of a Teltaria controller: the device side of DASP (discovery, hello / challenge / authenticate / welcome, datagrams, keep-alive, close).
package teltariadevice;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import teltaria.dasp.DaspMessage;
import teltaria.offline.OfflineComponent;

/**
 * Wire rules (the same as the toolkit's client, teltaria.dasp):
 * <pre>
 * DISCOVER     (session 0xffff)             -&gt; DISCOVERED (session 0xffff, PLATFORM_ID)
 * HELLO        (session 0xffff, seq = client's first seq; VERSION, REMOTE_ID = client id,
 *               IDEAL_MAX, ABS_MAX, RECEIVE_MAX, RECEIVE_TIMEOUT)
 *                                           -&gt; CHALLENGE (session = client id, seq = device's first
 *                                              seq; REMOTE_ID = device id, DIGEST_ALGORITHM, NONCE)
 * AUTHENTICATE (session = device id; USERNAME, DIGEST = SHA-1(sys::User.cred + nonce))
 *                                           -&gt; WELCOME (IDEAL_MAX, ABS_MAX, RECEIVE_MAX, RECEIVE_TIMEOUT)
 *                                              or CLOSE (ERROR_CODE 4 not authenticated)
 * </pre>
 * Repeated HELLO / AUTHENTICATE get the same answer again. A wrong version is closed with 1, a
 * full device with 2. Datagrams carry seq (+1 each) and ACK (last in-order seq received); every
 * received datagram is acknowledged by the next datagram sent or by a KEEP_ALIVE; unacknowledged
 * datagrams are resent every second (a session whose datagrams go unacknowledged 5 times is
 * closed); more than the client's RECEIVE_MAX unacknowledged datagrams wait in an outbox;
 * KEEP_ALIVE after receiveTimeout/3 without sending; a session silent for receiveTimeout is
 * closed (5 timeout). CLOSE is never answered.
 */
final class DaspServer
{
  static final int MAX_SESSIONS = 8;
  static final int IDEAL_MAX = 512;
  static final int ABS_MAX = 512;
  static final int RECEIVE_MAX = 16;
  static final int MAX_RESENDS = 5;

  DaspServer(Device device, Transport transport, boolean trace)
  {
    this.device = device;
    this.transport = transport;
    this.trace = trace;
    this.sox = new Sox(device);
  }

  /** One frame from the wire (under the device's monitor). */
  void handle(Transport.Frame f)
  {
    DaspMessage m;
    try
    {
      m = DaspMessage.decode(f.bytes);
    }
    catch (IOException e)
    {
      if (trace) System.out.println("dasp: dropped " + f.bytes.length + " bytes: " + e.getMessage());
      return;
    }
    if (trace) System.out.println("dasp: <- " + m + " " + hex(m.payload()));
    switch (m.msgType)
    {
      case DaspMessage.DISCOVER:
        send(new DaspMessage(DaspMessage.DISCOVERED, 0xffff, 0).setStr(DaspMessage.PLATFORM_ID, device.platformId), f.peer);
        return;
      case DaspMessage.HELLO:
        hello(m, f.peer);
        return;
      case DaspMessage.AUTHENTICATE:
      case DaspMessage.DATAGRAM:
      case DaspMessage.KEEP_ALIVE:
      case DaspMessage.CLOSE:
        Session s = sessions.get(m.sessionId);
        if (s == null || !s.peer.equals(f.peer)) return; // unknown session: dropped
        s.handle(m);
        return;
      default:
        return;
    }
  }

  private void hello(DaspMessage m, Object peer)
  {
    int clientId = m.getU2(DaspMessage.REMOTE_ID, -1);
    if (clientId < 0) return;
    for (Session s : sessions.values())
      if (s.peer.equals(peer) && s.remoteId == clientId)
      {
        if (!s.open && s.helloSeq == m.seqNum)
        {
          s.sendChallenge(); // repeated hello
          return;
        }
        s.remove("replaced by a new hello");
        break;
      }
    if (m.getU2(DaspMessage.VERSION, DaspMessage.DASP_VERSION) != DaspMessage.DASP_VERSION)
    {
      send(new DaspMessage(DaspMessage.CLOSE, clientId, 0).setU2(DaspMessage.ERROR_CODE, DaspMessage.ERR_INCOMPATIBLE_VERSION), peer);
      return;
    }
    if (sessions.size() >= MAX_SESSIONS)
    {
      send(new DaspMessage(DaspMessage.CLOSE, clientId, 0).setU2(DaspMessage.ERROR_CODE, DaspMessage.ERR_BUSY), peer);
      return;
    }
    int id;
    do id = 1 + random.nextInt(0xfffe); while (sessions.containsKey(id));
    Session s = new Session(id, clientId, peer, m);
    sessions.put(id, s);
    s.sendChallenge();
  }

  /** Resends, keep-alives, timeouts. */
  void tick(long now)
  {
    for (Session s : new ArrayList<Session>(sessions.values())) s.tick(now);
  }

  /** Change events for a changed component to every session subscribed to what changed. */
  void changed(OfflineComponent c, int what)
  {
    for (Session s : sessions.values())
    {
      if (!s.open) continue;
      Integer sub = s.subscriptions.get(c.id);
      if (sub != null && (sub & what) != 0) sox.events(s, c, sub & what);
    }
  }

  /** A deleted component: no session stays subscribed to it. */
  void forget(int compId)
  {
    for (Session s : sessions.values()) s.subscriptions.remove(compId);
  }

  /** Device restart or stop: every session is closed (cause 0). */
  void closeAll(String cause)
  {
    for (Session s : new ArrayList<Session>(sessions.values())) s.close(DaspMessage.ERR_NONE, cause);
  }

  Session[] sessions() { return sessions.values().toArray(new Session[0]); }

  void send(DaspMessage m, Object peer)
  {
    if (trace) System.out.println("dasp: -> " + m + " " + hex(m.payload()));
    try
    {
      transport.send(m.encode(), peer);
    }
    catch (IOException e)
    {
      if (trace) System.out.println("dasp: send failed: " + e);
    }
  }

  static String hex(byte[] b)
  {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < b.length && i < 48; i++) s.append(String.format("%02x", b[i] & 0xff));
    if (b.length > 48) s.append("...");
    return s.toString();
  }

  /** Length of the first DASP frame in b[off..off+len) (for a serial line); 0 when it is not one. */
  int frameLength(byte[] b, int off, int len)
  {
    if (len < 5) return 0;
    int p = off + 5, end = off + len;
    int type = (b[off + 4] & 0xff) >> 4, count = b[off + 4] & 0xf;
    if (type > DaspMessage.DISCOVERED) return 0;
    for (int i = 0; i < count; i++)
    {
      if (p >= end) return 0;
      int id = b[p++] & 0xff;
      switch (id & 3)
      {
        case 1: p += 2; break;
        case 2: while (p < end && b[p] != 0) p++; p++; break;
        case 3: if (p >= end) return 0; p += 1 + (b[p] & 0xff); break;
        default: break;
      }
      if (p > end) return 0;
    }
    if (type != DaspMessage.DATAGRAM) return p - off; // only datagrams carry a payload
    synchronized (device)
    {
      int n = sox.requestLength(b, p, end - p);
      return n <= 0 || p + n > end ? len : p - off + n;
    }
  }

////////////////////////////////////////////////////////////////
// Session
////////////////////////////////////////////////////////////////

  final class Session
  {
    Session(int id, int remoteId, Object peer, DaspMessage hello)
    {
      this.id = id;
      this.remoteId = remoteId;
      this.peer = peer;
      helloSeq = hello.seqNum;
      recvExpected = hello.seqNum;
      sendSeq = random.nextInt(0x10000);
      random.nextBytes(nonce);
      idealMax = Math.min(IDEAL_MAX, hello.getU2(DaspMessage.IDEAL_MAX, IDEAL_MAX));
      absMax = Math.min(ABS_MAX, hello.getU2(DaspMessage.ABS_MAX, ABS_MAX));
      remoteReceiveMax = Math.max(1, hello.getU2(DaspMessage.RECEIVE_MAX, 16));
      receiveTimeoutMs = 1000L * Math.max(1, hello.getU2(DaspMessage.RECEIVE_TIMEOUT, 30));
      created = lastReceive = lastSend = System.currentTimeMillis();
    }

    void sendChallenge()
    {
      transmit(new DaspMessage(DaspMessage.CHALLENGE, remoteId, sendSeq)
        .setU2(DaspMessage.REMOTE_ID, id)
        .setStr(DaspMessage.DIGEST_ALGORITHM, "SHA-1")
        .setBytes(DaspMessage.NONCE, nonce));
    }

    private void sendWelcome()
    {
      transmit(new DaspMessage(DaspMessage.WELCOME, remoteId, sendSeq)
        .setU2(DaspMessage.IDEAL_MAX, idealMax)
        .setU2(DaspMessage.ABS_MAX, absMax)
        .setU2(DaspMessage.RECEIVE_MAX, RECEIVE_MAX)
        .setU2(DaspMessage.RECEIVE_TIMEOUT, (int)(receiveTimeoutMs / 1000)));
    }

    void handle(DaspMessage m)
    {
      lastReceive = System.currentTimeMillis();
      if (m.msgType == DaspMessage.CLOSE)
      {
        remove("closed by the client: " + DaspMessage.errorText(m.getU2(DaspMessage.ERROR_CODE, 0)));
        return;
      }
      if (m.msgType == DaspMessage.AUTHENTICATE)
      {
        authenticate(m);
        return;
      }
      if (!open) return;
      if (m.has(DaspMessage.ACK)) acked(m.getU2(DaspMessage.ACK, 0));
      if (m.msgType == DaspMessage.DATAGRAM) received(m);
    }

    private void authenticate(DaspMessage m)
    {
      if (open)
      {
        sendWelcome(); // repeated authenticate
        return;
      }
      String name = m.getStr(DaspMessage.USERNAME, "");
      byte[] digest = m.getBytes(DaspMessage.DIGEST);
      byte[] cred = device.credentials(name);
      if (cred == null || digest == null || !MessageDigest.isEqual(DaspMessage.digest(cred, nonce), digest))
      {
        System.out.println("device: login refused for user '" + name + "' from " + peer);
        close(DaspMessage.ERR_NOT_AUTHENTICATED, "not authenticated");
        return;
      }
      user = name;
      open = true;
      System.out.println("device: session " + id + " open for user '" + name + "' from " + peer
        + " (idealMax " + idealMax + ", receiveMax " + remoteReceiveMax + ", timeout " + receiveTimeoutMs / 1000 + " s)");
      sendWelcome();
    }

    private void received(DaspMessage m)
    {
      int d = (short)(m.seqNum - recvExpected);
      ackOwed = true;
      if (d == 0)
      {
        deliver(m);
        while (open)
        {
          DaspMessage next = outOfOrder.remove(recvExpected);
          if (next == null) break;
          deliver(next);
        }
      }
      else if (d > 0 && d < RECEIVE_MAX)
        outOfOrder.put(m.seqNum, m);
      if (ackOwed && open) sendKeepAlive();
    }

    private void deliver(DaspMessage m)
    {
      recvExpected = (recvExpected + 1) & 0xffff;
      sox.request(this, m.payload());
    }

    private void acked(int ack)
    {
      for (Iterator<Integer> it = unacked.keySet().iterator(); it.hasNext(); )
        if ((short)(it.next() - ack) <= 0) it.remove();
      while (!outbox.isEmpty() && unacked.size() < window()) transmitDatagram(outbox.poll());
    }

    private int window() { return Math.max(1, Math.min(remoteReceiveMax, 16)); }

    /** Sends one SOX message as a datagram (queued while the client's receive window is full). */
    void send(byte[] payload)
    {
      if (!open) return;
      if (unacked.size() >= window() || !outbox.isEmpty()) outbox.add(payload);
      else transmitDatagram(payload);
    }

    private void transmitDatagram(byte[] payload)
    {
      DaspMessage m = new DaspMessage(DaspMessage.DATAGRAM, remoteId, sendSeq).setU2(DaspMessage.ACK, ackValue());
      m.setPayload(payload, 0, payload.length);
      unacked.put(sendSeq, new Pending(payload));
      sendSeq = (sendSeq + 1) & 0xffff;
      ackOwed = false;
      transmit(m);
    }

    private int ackValue() { return (recvExpected - 1) & 0xffff; }

    private void sendKeepAlive()
    {
      ackOwed = false;
      transmit(new DaspMessage(DaspMessage.KEEP_ALIVE, remoteId, sendSeq).setU2(DaspMessage.ACK, ackValue()));
    }

    void tick(long now)
    {
      if (!open)
      {
        if (now - created > 10000) remove("no authenticate");
        return;
      }
      if (now - lastReceive > receiveTimeoutMs)
      {
        close(DaspMessage.ERR_TIMEOUT, "receive timeout");
        return;
      }
      for (Map.Entry<Integer, Pending> e : unacked.entrySet())
      {
        Pending p = e.getValue();
        if (now - p.sentAt < 1000) continue;
        if (p.resends >= MAX_RESENDS)
        {
          close(DaspMessage.ERR_TIMEOUT, "no acknowledgement");
          return;
        }
        p.resends++;
        p.sentAt = now;
        DaspMessage m = new DaspMessage(DaspMessage.DATAGRAM, remoteId, e.getKey()).setU2(DaspMessage.ACK, ackValue());
        m.setPayload(p.payload, 0, p.payload.length);
        transmit(m);
      }
      if (now - lastSend >= Math.max(1000, receiveTimeoutMs / 3)) sendKeepAlive();
    }

    /** Tells the client (CLOSE with the code) and drops the session. */
    void close(int errorCode, String cause)
    {
      transmit(new DaspMessage(DaspMessage.CLOSE, remoteId, sendSeq).setU2(DaspMessage.ERROR_CODE, errorCode));
      remove(cause);
    }

    void remove(String cause)
    {
      if (sessions.remove(id) == null) return;
      if (open) System.out.println("device: session " + id + " (user '" + user + "') closed: " + cause);
      open = false;
      unacked.clear();
      outbox.clear();
      subscriptions.clear();
      transfer = null;
    }

    private void transmit(DaspMessage m)
    {
      lastSend = System.currentTimeMillis();
      DaspServer.this.send(m, peer);
    }

    /** DASP payload room left in one message for SOX bytes. */
    int soxRoom() { return idealMax - 8; }

    final int id;
    final int remoteId;
    final Object peer;
    final int helloSeq;
    final byte[] nonce = new byte[20];
    boolean open;
    String user;
    final int idealMax;
    final int absMax;
    final int remoteReceiveMax;
    final long receiveTimeoutMs;
    private int sendSeq;
    private int recvExpected;
    private boolean ackOwed;
    private final long created;
    private long lastReceive;
    private long lastSend;
    private final LinkedHashMap<Integer, Pending> unacked = new LinkedHashMap<Integer, Pending>();
    private final ArrayDeque<byte[]> outbox = new ArrayDeque<byte[]>();
    private final HashMap<Integer, DaspMessage> outOfOrder = new HashMap<Integer, DaspMessage>();
    /** compId -&gt; subscribed mask (1 tree, 2 config, 4 runtime, 8 links). */
    final HashMap<Integer, Integer> subscriptions = new HashMap<Integer, Integer>();
    /** The open file transfer, or null. */
    Sox.Transfer transfer;
  }

  private static final class Pending
  {
    Pending(byte[] payload)
    {
      this.payload = payload;
      sentAt = System.currentTimeMillis();
    }

    final byte[] payload;
    long sentAt;
    int resends;
  }

  final Device device;
  final Transport transport;
  final boolean trace;
  final Sox sox;
  private final SecureRandom random = new SecureRandom();
  private final LinkedHashMap<Integer, Session> sessions = new LinkedHashMap<Integer, Session>();
}
