package com.zenvalia.sedonanet.comm;

import com.tridium.driver.util.DrByteArrayUtil;
import com.tridium.ndriver.comm.LinkMessage;
import com.tridium.ndriver.comm.NComm;
import com.tridium.ndriver.comm.NLinkMessageFactory;
import com.tridium.ndriver.datatypes.BIpAddress;

import teltaria.dasp.DaspMessage;
import teltaria.dasp.DaspSession;

/**
 * DaspReceiver is a thread that receives
 * packets for the referenced session, reads them into
 * a Link Message and sends the packet to the comms manager layer.
 */
public class DaspReceiver extends Thread
{
  BSoxClient client; //used to get the session
  NLinkMessageFactory linkMsgFact;
  volatile DaspSession session;

  public DaspReceiver(BSoxClient client, NLinkMessageFactory linkMsgFact)
  {
    this.client = client;
    this.linkMsgFact = linkMsgFact;
  }

  /**
   * Run keeps going until session dies or is killed
   */
  public void run()
  {
    // Address and comm are read once; every message from this session is tagged with this address.
    BIpAddress addr = client.getAddress();
    NComm ncomm = client.getTeltariaDevice().getDaspComm();
    DaspMessage daspMsg = null;
    // kill() clears this field, which ends the loop within the one-second receive timeout. The
    // field is read once per pass, as kill() runs on another thread.
    session = client.getDaspSession();
    DaspSession s;

    //keep going until session is killed or has unrecoverable error
    while((s = session)!=null
            &&!s.isClosed()) {
      try {
        //get the next message
        daspMsg = s.receive(1000L);
        if(daspMsg!=null)
        {
          LinkMessage lm = linkMsgFact.getLinkMessage();
          // The payload is copied into a fresh link message for each packet before it is handed to
          // the comm.
          lm.getOutputStream().write(daspMsg.payload());
          lm.setLength( daspMsg.payload().length );
          lm.address = addr;
          ncomm.receiveMessage(lm);
        }
      } catch (Exception e) {

        String dump = "";
        if(daspMsg!=null)
        {
          byte[] p = daspMsg.payload();
          dump = DrByteArrayUtil.toString(p, p.length);
        }
        client.log.fine("Exception receiving dasp message: " +e.getMessage()+ dump);
        // Any receive or dispatch error closes the session and ends this thread; nothing retries.
        if(session==s&&!s.isClosed())
          s.close();
        break;
      }

    }

  }

  public void kill()
  {
    session = null;
  }
    
    
    
}
