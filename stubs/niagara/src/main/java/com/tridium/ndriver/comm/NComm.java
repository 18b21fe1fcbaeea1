// Plain stand-in for the Niagara host (not the real API): NComm.
/*
 * The comm stack of a network. Sends messages through the link layer; sendRequest waits for the
 * response with the same tag (time out getResponseTimeOut() ms, getRetryCount() resends); received
 * messages that answer no request go to the listeners whose filter accepts them (on the comm's
 * dispatch thread).
 */
package com.tridium.ndriver.comm;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.tridium.ndriver.datatypes.BCommConfig;

public class NComm
{
  public NComm(BCommConfig config) { this.config = config; }

  public synchronized void start() throws Exception
  {
    if (linkLayer != null) return;
    messageFactory = config.getMessageFactory();
    dispatch = Executors.newSingleThreadExecutor(r -> { Thread t = new Thread(r, "NComm:dispatch"); t.setDaemon(true); return t; });
    ILinkLayer ll = config.makeLinkLayer(this);
    linkLayer = ll;
    ll.start();
  }

  public synchronized void stop()
  {
    if (linkLayer != null) linkLayer.stop();
    linkLayer = null;
    if (dispatch != null) dispatch.shutdown();
    for (Outstanding o : outstanding.values()) o.complete(null);
    outstanding.clear();
  }

  public ILinkLayer getLinkLayer() { return linkLayer; }
  public BCommConfig getCommConfig() { return config; }

  public void sendMessage(NMessage msg) throws Exception
  {
    ILinkLayer ll = linkLayer;
    if (ll == null) throw new Exception("comm not started");
    LinkMessage lm = config.getLinkMessageFactory().getLinkMessage();
    msg.toOutputStream(lm.getOutputStream());
    lm.address = msg.getAddress();
    ll.sendMessage(lm);
  }

  public NMessage sendRequest(NMessage req) throws Exception
  {
    Object tag = req.getTag();
    Outstanding o = new Outstanding();
    if (tag != null) outstanding.put(tag, o);
    try
    {
      int tries = 1 + Math.max(0, req.getRetryCount());
      for (int i = 0; i < tries; i++)
      {
        sendMessage(req);
        NMessage resp = o.await(req.getResponseTimeOut());
        if (resp != null) return req.modifyResponse(resp);
      }
      throw new Exception("response timeout");
    }
    finally
    {
      if (tag != null) outstanding.remove(tag, o);
    }
  }

  public void receiveMessage(LinkMessage lm)
  {
    NMessage msg;
    try { msg = messageFactory.makeMessage(lm); }
    catch (Exception e) { log.log(Level.FINE, "bad message", e); return; }
    if (msg == null) return;
    if (msg.isResponse())
    {
      Object tag = msg.getTag();
      Outstanding o = tag == null ? null : outstanding.get(tag);
      if (o != null) o.complete(msg);
      return;
    }
    ExecutorService d = dispatch;
    if (d == null) return;
    d.submit(() -> {
      for (Registration r : listeners)
      {
        try { if (r.filter == null || r.filter.accept(msg)) r.listener.receiveMessage(msg); }
        catch (Throwable t) { log.log(Level.WARNING, "listener failed", t); }
      }
    });
  }

  public void registerCommListener(ICommListener listener, ICommFilter filter, boolean unsolicited)
  {
    listeners.add(new Registration(listener, filter));
  }

  /** Removes the listener's registrations (all of them when filter is null). */
  public void unregisterCommListener(ICommListener listener, ICommFilter filter)
  {
    listeners.removeIf(r -> r.listener == listener && (filter == null || r.filter == filter));
  }

  private static final class Registration
  {
    Registration(ICommListener l, ICommFilter f) { listener = l; filter = f; }
    final ICommListener listener;
    final ICommFilter filter;
  }

  private static final class Outstanding
  {
    synchronized void complete(NMessage m) { resp = m; done = true; notifyAll(); }

    synchronized NMessage await(long millis) throws InterruptedException
    {
      long end = System.currentTimeMillis() + millis;
      while (!done)
      {
        long left = end - System.currentTimeMillis();
        if (left <= 0) return null;
        wait(left);
      }
      return resp;
    }

    private NMessage resp;
    private boolean done;
  }

  private final BCommConfig config;
  private volatile ILinkLayer linkLayer;
  private IMessageFactory messageFactory;
  private volatile ExecutorService dispatch;
  private final Map<Object, Outstanding> outstanding = new ConcurrentHashMap<>();
  private final List<Registration> listeners = new CopyOnWriteArrayList<>();
  private static final Logger log = Logger.getLogger("ndriver.comm");
}
