// Small working replacement for the Teltaria toolkit: the UDP socket holding the client DASP sessions; connect (hello / challenge / authenticate / welcome) and discovery.
package teltaria.dasp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.logging.Logger;

import teltaria.Env;
import teltaria.util.UserUtil;

/**
 * Handshake (client = this socket, server = device):
 * <pre>
 * HELLO        session 0xffff, seq = client's first seqNum;
 *              VERSION=1, REMOTE_ID=client session id, IDEAL_MAX, ABS_MAX, RECEIVE_MAX, RECEIVE_TIMEOUT (s)
 * CHALLENGE    session = client id, seq = server's first seqNum;
 *              REMOTE_ID=server session id, DIGEST_ALGORITHM="SHA-1", NONCE (bytes)
 * AUTHENTICATE session = server id; USERNAME, DIGEST = SHA-1(UserUtil.credentials(user, pass) + nonce)
 * WELCOME      session = client id; IDEAL_MAX, ABS_MAX, RECEIVE_MAX, RECEIVE_TIMEOUT (s)
 * </pre>
 * A refused step is answered with CLOSE (ERROR_CODE). HELLO and AUTHENTICATE are sent up to 3
 * times, 1 s apart. Discovery sends DISCOVER (session 0xffff, seq 0, no fields) to each host of
 * the setting teltaria.dasp.host (comma separated, default 127.0.0.1) at the given port; devices
 * answer DISCOVERED with PLATFORM_ID. Nothing is sent to any other address than those and the
 * ones given to connect.
 */
public class DaspSocket
{
  /**
   * Opens the socket on a UDP port (0 or less: any free port), bound to bindAddr (null: all local
   * addresses). At most maxSessions sessions are connected at once.
   */
  public static DaspSocket open(int port, InetAddress bindAddr, int maxSessions) throws IOException
  {
    DatagramSocket s = new DatagramSocket(null);
    s.setReuseAddress(false);
    s.bind(new InetSocketAddress(bindAddr, Math.max(0, port)));
    return new DaspSocket(s, maxSessions);
  }

  private DaspSocket(DatagramSocket socket, int maxSessions) throws IOException
  {
    this.socket = socket;
    this.maxSessions = maxSessions;
    socket.setSoTimeout(50);
    thread = new Thread(this::run, "DaspSocket-" + socket.getLocalPort());
    thread.setDaemon(true);
    thread.start();
  }

  public int localPort() { return socket.getLocalPort(); }

////////////////////////////////////////////////////////////////
// Sessions
////////////////////////////////////////////////////////////////

  /**
   * Connects and authenticates a session. Options (all text): dasp.idealMax, dasp.absMax,
   * dasp.receiveMax, dasp.sendRetry, dasp.receiveTimeout (seconds).
   */
  public DaspSession connect(InetAddress host, int port, String user, String pass, Hashtable<String, String> options) throws Exception
  {
    if (closed) throw new IOException("DASP socket closed");
    DaspSession s;
    synchronized (sessions)
    {
      if (sessions.size() >= maxSessions) throw new Exception("too many DASP sessions (" + maxSessions + ")");
      int id = nextId;
      while (sessions.containsKey(Integer.valueOf(id)) || id == 0xffff || id == 0) id = (id + 1) & 0xffff;
      nextId = (id + 1) & 0xffff;
      s = new DaspSession(this, id, host, port, options);
      sessions.put(Integer.valueOf(id), s);
    }
    try
    {
      DaspMessage hello = new DaspMessage(DaspMessage.HELLO, 0xffff, s.sendSeq)
        .setU2(DaspMessage.VERSION, DaspMessage.DASP_VERSION)
        .setU2(DaspMessage.REMOTE_ID, s.id)
        .setU2(DaspMessage.IDEAL_MAX, s.idealMax())
        .setU2(DaspMessage.ABS_MAX, s.absMax())
        .setU2(DaspMessage.RECEIVE_MAX, s.localReceiveMax())
        .setU2(DaspMessage.RECEIVE_TIMEOUT, (int)(s.receiveTimeout() / 1000));
      DaspMessage challenge = s.exchange(hello, DaspMessage.CHALLENGE, "response");
      s.remoteId = challenge.getU2(DaspMessage.REMOTE_ID, -1);
      if (s.remoteId < 0) throw new Exception("challenge without session id");
      String alg = challenge.getStr(DaspMessage.DIGEST_ALGORITHM, "SHA-1");
      if (!alg.equals("SHA-1")) throw new Exception("digest " + alg + " not supported");
      byte[] nonce = challenge.getBytes(DaspMessage.NONCE);
      if (nonce == null) throw new Exception("challenge without nonce");

      DaspMessage auth = new DaspMessage(DaspMessage.AUTHENTICATE, s.remoteId, s.sendSeq)
        .setStr(DaspMessage.USERNAME, user == null ? "" : user)
        .setBytes(DaspMessage.DIGEST, DaspMessage.digest(UserUtil.credentials(user == null ? "" : user, pass == null ? "" : pass), nonce));
      DaspMessage welcome = s.exchange(auth, DaspMessage.WELCOME, "welcome");
      s.established(challenge, welcome);
      return s;
    }
    catch (Exception e)
    {
      s.closeLocal(e.getMessage(), DaspMessage.ERR_NONE, s.remoteId >= 0);
      throw e;
    }
  }

  /** Session by its (local) id, or null. */
  public DaspSession session(int id)
  {
    synchronized (sessions)
    {
      return sessions.get(Integer.valueOf(id));
    }
  }

  public DaspSession[] sessions()
  {
    synchronized (sessions)
    {
      return sessions.values().toArray(new DaspSession[0]);
    }
  }

  void removed(DaspSession s)
  {
    synchronized (sessions)
    {
      if (sessions.get(Integer.valueOf(s.id)) == s) sessions.remove(Integer.valueOf(s.id));
    }
  }

////////////////////////////////////////////////////////////////
// Discovery
////////////////////////////////////////////////////////////////

  /** Sends DISCOVER to each host of teltaria.dasp.host at port; keepPrevious keeps earlier answers. */
  public void discover(int port, boolean keepPrevious) throws IOException
  {
    if (!keepPrevious)
      synchronized (discovered)
      {
        discovered.clear();
      }
    for (InetAddress host : discoveryHosts())
      transmit(new DaspMessage(DaspMessage.DISCOVER, 0xffff, 0), host, port);
  }

  public DiscoveredNode[] getDiscovered()
  {
    synchronized (discovered)
    {
      return discovered.toArray(new DiscoveredNode[0]);
    }
  }

  static InetAddress[] discoveryHosts() throws IOException
  {
    ArrayList<InetAddress> acc = new ArrayList<InetAddress>();
    for (String h : System.getProperty("teltaria.dasp.host", "127.0.0.1").split(","))
      if (!h.trim().isEmpty()) acc.add(InetAddress.getByName(h.trim()));
    return acc.toArray(new InetAddress[0]);
  }

////////////////////////////////////////////////////////////////
// Socket
////////////////////////////////////////////////////////////////

  public void close()
  {
    if (closed) return;
    for (DaspSession s : sessions()) s.socketClosed();
    closed = true;
    socket.close();
  }

  public boolean isClosed() { return closed; }

  void transmit(DaspMessage m, InetAddress host, int port) throws IOException
  {
    if (closed) throw new IOException("DASP socket closed");
    byte[] b = m.encode();
    socket.send(new DatagramPacket(b, b.length, host, port));
  }

  private void run()
  {
    byte[] buf = new byte[65535];
    long lastTick = Env.ticks();
    while (!closed)
    {
      try
      {
        DatagramPacket p = new DatagramPacket(buf, buf.length);
        socket.receive(p);
        dispatch(DaspMessage.decode(Arrays.copyOf(p.getData(), p.getLength())), p.getAddress(), p.getPort());
      }
      catch (SocketTimeoutException e)
      {
        // time to tick
      }
      catch (IOException e)
      {
        if (!closed) log.fine("DASP receive: " + e);
      }
      catch (RuntimeException e)
      {
        log.warning("DASP socket thread: " + e);
      }
      long now = Env.ticks();
      if (now - lastTick >= 50)
      {
        lastTick = now;
        for (DaspSession s : sessions()) s.tick();
      }
    }
  }

  private void dispatch(DaspMessage m, InetAddress from, int fromPort)
  {
    if (m.msgType == DaspMessage.DISCOVERED)
    {
      synchronized (discovered)
      {
        for (DiscoveredNode n : discovered) if (n.same(from, fromPort)) return;
        discovered.add(new DiscoveredNode(from, fromPort, m.getStr(DaspMessage.PLATFORM_ID, "")));
      }
      return;
    }
    DaspSession s = session(m.sessionId);
    // messages for unknown sessions or from another address are dropped (never answered)
    if (s == null || !s.host.equals(from) || s.port != fromPort) return;
    s.handle(m);
  }

  public String toString() { return "DaspSocket[port " + localPort() + ", " + sessions().length + " sessions]"; }

  private static final Logger log = Logger.getLogger("teltaria.dasp");

  private final DatagramSocket socket;
  private final int maxSessions;
  private final Thread thread;
  private volatile boolean closed;
  private int nextId = new SecureRandom().nextInt(0xfffe) + 1;
  private final HashMap<Integer, DaspSession> sessions = new HashMap<Integer, DaspSession>();
  private final ArrayList<DiscoveredNode> discovered = new ArrayList<DiscoveredNode>();
}
