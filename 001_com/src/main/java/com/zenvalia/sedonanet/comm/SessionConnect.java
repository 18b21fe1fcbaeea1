/*
 * Connects a DASP session to the device of a sox client when run as a Runnable. run() reads the
 * device credentials, then, holding the lock of the device's DASP comm, opens a session through
 * the socket of that comm's link layer. A thrown connect error, or a null or closed session, ends
 * the attempt with client.cleanUp and a reason. On success the client's comm listener registration
 * is replaced by one filtered on the device address, and the session is handed to the client.
 */
package com.zenvalia.sedonanet.comm;

import com.zenvalia.sedonanet.BTeltariaDevice;
import com.tridium.ndriver.comm.NComm;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.ndriver.datatypes.BNUsernameAndPassword;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Hashtable;
import java.util.logging.Logger;

import teltaria.dasp.DaspSession;
import teltaria.dasp.DaspSocket;

/**
 * Connects a DASP session for a sox client and registers
 * the client as a listener on the dasp comm.
 */
public class SessionConnect implements Runnable{

  BSoxClient client;
  BTeltariaDevice dev;
  Logger log;
  String userName,password;

  public SessionConnect(BSoxClient client)
  {
    this.client = client;
  }

  public void run()
  {
    dev = client.getTeltariaDevice();
    log = dev.getLogger();

    //get the username password
    BNUsernameAndPassword credentials = dev.getUsernameAndPassword();
    userName = credentials.getUsername();
    // doPrivileged makes getValue run with this code's own permissions rather than those of
    // whatever called run().
    password = AccessController.doPrivileged((PrivilegedAction<String>) credentials.getPassword()::getValue);


    NComm ncomm = dev.getDaspComm();

    // Holding the comm's lock keeps the connect and the listener swap below from interleaving with
    // other code that locks the same comm.
    synchronized(ncomm) {

      BIpAddress addr = dev.getAddress();
      log.fine("connecting dasp session to " + addr);

      DaspSession session;
      try {
        //connect a new dasp session with the device
        DaspSocket daspSocket = ((DaspLinkLayer) ncomm.getLinkLayer()).getSocket();
        // Option values are strings, so the client's retry count is converted; both size limits
        // are set to 256.
        Hashtable<String,String> options = new Hashtable<String,String>(1);
        options.put("dasp.idealMax","256");
        options.put("dasp.absMax","256");
        options.put("dasp.sendRetry",Integer.toString(client.getDaspSendRetry()));

        session = daspSocket.connect(addr.getInetAddress(), addr.getPort(), userName, password,options);



      } catch (Exception e) {
        e.printStackTrace();
        log.info("Dasp connection fail to " + addr + ": " + e.getMessage());
        log.info("DaspLinkLayer: " + ncomm.getLinkLayer());
        log.info("DaspSocket:" + ((DaspLinkLayer)ncomm.getLinkLayer()).getSocket());
        client.cleanUp("Failed DASP connection with error: " + e.getMessage());
        return;
      }

      // A connect that throws nothing can still yield no usable session, which is treated as a
      // failure.
      if (session == null || session.isClosed()) {
        client.cleanUp("Ooops");
        return;
      }
      log.info("connected dasp session to " + addr);
      log.fine("idealMax        : " + session.idealMax());
      log.fine("absMax          : " + session.absMax());
      log.fine("localReceiveMax : " + session.localReceiveMax());
      log.fine("remoteReceiveMax: " + session.remoteReceiveMax());
      log.fine("sendWindow.sendSize: " + session.sendWindowSize());
      log.fine("receiveTimeout  : " + session.receiveTimeout());

      //we have been connected!
      //unregester all first
      ncomm.unregisterCommListener(client, null);
      ncomm.registerCommListener(client, new CommFilter(addr), true);

      //tell the client to finish up connection, begin receiving thread etc.
      client.setSession(session);
      client.daspSessionConnected(session);
    }//synchronized(ncomm)
  }//run()
}
