/*
 * Carries driver messages over a DASP socket. start creates a fixed thread pool and opens the
 * socket on the configured port. sendMessage finds the DASP session from the session id in the
 * message's address and sends the bytes on it. verifySettings reopens the socket when the port
 * changes, and discoverDevices sends a discover request, waits and returns the nodes the socket
 * has gathered. isAlive gates sending and discovery: it is false before a socket is open and after
 * stop.
 */
package com.zenvalia.sedonanet.comm;

import com.zenvalia.sedonanet.datatypes.BTeltariaIpAddress;
import com.tridium.driver.util.DrByteArrayUtil;
import com.tridium.ndriver.comm.ILinkLayer;
import com.tridium.ndriver.comm.LinkMessage;
import com.tridium.ndriver.datatypes.BCommConfig;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.ndriver.util.SpyUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.spy.SpyWriter;

import teltaria.dasp.DaspSession;
import teltaria.dasp.DaspSocket;
import teltaria.dasp.DiscoveredNode;

public class DaspLinkLayer implements ILinkLayer
{
  /**
   * Counters shown by spy; resetStats replaces the whole object.
   */
  public static class Statistics
  {
    public long msgSent = 0L;
  }
 
  /**
   * Constructor.
   * 
   * @param commConfig comm configuration supplying port and thread pool size.
   */
  public DaspLinkLayer(BDaspCommConfig commConfig)
  {
    this.commConfig = commConfig;
  }
  
  public void start() throws Exception
  {
    log().finest("Start DaspLinkLayer.");
    // The pool size comes from threadPoolSize (64 by default), and getExecutor hands the pool out
    // to other classes.
    executor = Executors.newFixedThreadPool(commConfig.getThreadPoolSize());
    isAlive = false;
    openSocket();
  }
  
  public void stop()
  {
    log().finest("Stop DaspLinkLayer.");
    isAlive = false;
    if (daspSocket != null)
    {
      daspSocket.close();
    }
    // The pool of this start ends; the next start makes a new one.
    if (executor != null)
      executor.shutdown();
  }
  

  /**
   * synchronized so that sends do not overlap one another or a socket swap in verifySettings.
   */
  public synchronized void sendMessage(LinkMessage msg) throws Exception
  {
    if (!isAlive)
      throw new Exception("Dasp socket not alive");
    
    BTeltariaIpAddress addr = (BTeltariaIpAddress)msg.address;
    
    // The address must be a BTeltariaIpAddress, whose session id selects the session; an unknown
    // id throws instead of sending.
    DaspSession sess = daspSocket.session(addr.getSessionId());
    if (sess == null)
      throw new Exception("No dasp session for message. Can't send to " + addr + " msg: " + DrByteArrayUtil.toString(msg.getByteArray(), msg.getLength()));
    
    log().finer("Send packet to " + addr + " -> " + DrByteArrayUtil.toString(msg.getByteArray(), msg.getLength()));
    sess.send(msg.getByteArray(), 0, msg.getLength());
    stats.msgSent++;
  }
  
  public void resetStats()
  {
    stats = new Statistics();
  }

  public void spy(SpyWriter out) throws Exception
  {
    out.startProps("DaspLinkLayer");
    out.prop("isAlive", isAlive);
    out.prop("port", port);
    out.prop("number of Dasp sessions", daspSocket.sessions().length);
    out.endProps();
    
    for(DaspSession s: daspSocket.sessions())
    {
      
      out.startProps("DaspSession with " + s.host + ":" + s.port);
      out.prop("session", s.toString());
      out.prop("numReceived", s.numReceived());
      out.prop("numSent", s.numSent());
      out.prop("numRetries", s.numRetries());
      out.endProps();
    }
    
    // The cast holds because Executors.newFixedThreadPool returns a ThreadPoolExecutor.
    ThreadPoolExecutor pool = (ThreadPoolExecutor)executor;
    out.startProps("Executor thread pool");
    out.prop("Largest executions:", pool.getLargestPoolSize());
    out.prop("Maximum allowed threads", pool.getMaximumPoolSize());
    out.prop("Current threads in pool", pool.getPoolSize());
    out.prop("Currently executing threads", pool.getActiveCount());
    out.prop("Total number of threads(since station start)", pool.getTaskCount());
    out.endProps();
    
    SpyUtil.spy(out, "DaspLink Statistics", stats);
  }

  public synchronized void verifySettings(BCommConfig comCfg) throws Exception 
  {
    BDaspCommConfig cfg = (BDaspCommConfig)comCfg;
    // Reopens when there is no socket yet or the configured port differs; the new socket is opened
    // before the old one is closed.
    if (daspSocket == null || port != cfg.getPort()) 
    {
      DaspSocket oldSocket = daspSocket;
      openSocket();
      if (oldSocket != null) oldSocket.close();
    }
  }
  
  DaspSocket getSocket()
  {
    return daspSocket;
  }
  
  ExecutorService getExecutor() { return executor; }
  
  private void openSocket() throws Exception
  {
    port = commConfig.getPort();
    log().fine("Opening Dasp socket, port " + port);
    
    isAlive = false;
    daspSocket = null;
    // isAlive turns true only after open returns; if open throws, isAlive stays false and
    // daspSocket stays null.
    daspSocket = DaspSocket.open(port, null, 14);
    isAlive = true;
  }
  
  public DiscoveredNode[] discoverDevices(BJob job, int port, int waitTime) throws Exception
  {
    if (!isAlive)
      throw new Exception("daspSocket noty alive");
    if (job != null)
      job.log().message("Sending out discover message");
    
    daspSocket.discover(port, false);
    
    // waitTime is in seconds.
    long endTime = System.currentTimeMillis() + 1000 * waitTime;

    if (job != null)
      job.log().message("Waiting for responses");
  
    // Without a job this loop spins until the deadline. With a job, progress is the elapsed share
    // of the wait: for waitTime 5 with 2 s left, 100 - 100 * 0.4 gives 60. A cancel ends the wait
    // early.
    while (System.currentTimeMillis() < endTime)
    {
      if (job == null)
        continue;
        
      BJobState jobState = job.getJobState();
      if (jobState == BJobState.canceling || jobState == BJobState.canceled)
        break;
        
      float remainingTime = (endTime - System.currentTimeMillis()) / 1000.0f;
      int percent = (int)(100.0f - 100.0f * (remainingTime / waitTime));
      job.progress(percent);
    }
    
    DiscoveredNode[] discNodes = daspSocket.getDiscovered();
    if (job != null)
      job.log().message("Discovered " + discNodes.length + " teltaria devices.");
    return discNodes;
  }
  
  private Logger log()
  {
    // The logger is made on first use, named after the resource prefix plus ".LinkLayer".
    if (log == null)
      log = Logger.getLogger(commConfig.getResourcePrefix() + ".LinkLayer"); 
    return log;
  }
  
  private boolean isAlive = false;
  private int port;
  private Logger log;
  private DaspSocket daspSocket;
  private Statistics stats = new Statistics();
  private BDaspCommConfig commConfig;
  private ExecutorService executor;
}
