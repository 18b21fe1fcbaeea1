/*
 * Turns each received link-layer packet into a typed Sox message. The first two bytes are a
 * command character and a reply number. The rest is copied into a Buf, a message class is chosen
 * by command (and for 'C' also by a selector byte in the body), and the chosen message then parses
 * the whole body itself. Unknown commands or selectors, and any exception while parsing, come back
 * as a SoxErrorMsg instead of being thrown.
 */
package com.zenvalia.sedonanet.message;

import com.zenvalia.sedonanet.datatypes.BTeltariaIpAddress;
import com.zenvalia.sedonanet.datatypes.SoxTag;
import com.zenvalia.sedonanet.message.rcv.SoxEventMsg;
import com.zenvalia.sedonanet.message.rcv.SoxFileChunk;
import com.zenvalia.sedonanet.message.rcv.SoxFileCloseRcv;
import com.zenvalia.sedonanet.message.rsp.SoxAddResponse;
import com.zenvalia.sedonanet.message.rsp.SoxErrorMsg;
import com.zenvalia.sedonanet.message.rsp.SoxFileOpenResponse;
import com.zenvalia.sedonanet.message.rsp.SoxQueryServiceResponse;
import com.zenvalia.sedonanet.message.rsp.SoxReadCompLinksResponse;
import com.zenvalia.sedonanet.message.rsp.SoxReadCompPropsResponse;
import com.zenvalia.sedonanet.message.rsp.SoxReadCompTreeResponse;
import com.zenvalia.sedonanet.message.rsp.SoxReadPropResponse;
import com.zenvalia.sedonanet.message.rsp.SoxReadVersionMoreResponse;
import com.zenvalia.sedonanet.message.rsp.SoxReadVersionResponse;
import com.zenvalia.sedonanet.message.rsp.SoxSubscribeResponse;
import com.tridium.ndriver.comm.IMessageFactory;
import com.tridium.ndriver.comm.LinkMessage;
import com.tridium.ndriver.comm.NMessage;

import java.io.ByteArrayInputStream;

import javax.baja.sys.BComplex;

import teltaria.Buf;

public class SoxIMessageFactory
  implements IMessageFactory
{
  public NMessage makeMessage(LinkMessage lm)
    throws Exception
  {
    // The cast requires the link message to be backed by a ByteArrayInputStream. reset rewinds it
    // to its mark so the header is read from the start even if the stream was read before.
    ByteArrayInputStream in = (ByteArrayInputStream)lm.getInputStream();
    in.reset();
    
    int cmd = in.read();
    // read() returns -1 at end of stream, so an empty packet gives cmd -1, which falls to the
    // default error branch.
    int replyNum = in.read();
    
    BTeltariaIpAddress address = new BTeltariaIpAddress();
    address.copyFrom((BComplex)lm.address);
    // Pairs the sender host with the reply number. Messages built below without a tag report reply
    // number -1.
    SoxTag tag = new SoxTag(address.getInetAddress(), replyNum);
    
    int len = in.available();
    Buf soxMsg = new Buf(len);
    // Copies only the bytes after the two header bytes. For example, a 10-byte packet leaves len
    // 8, so bytes 2 through 9 are copied.
    soxMsg.write(lm.getByteArray(), 2, len);
    soxMsg.seek(0);
    
    SoxMessage msg = null;
    switch (cmd)
    {
    case 'V': 
      msg = new SoxReadVersionResponse(address, tag);
      break;
    case 'Y': 
      msg = new SoxReadVersionMoreResponse(address, tag);
      break;
    case 'S': 
      msg = new SoxSubscribeResponse(address, tag);
      break;
    case 'R': 
      msg = new SoxReadPropResponse(address, tag);
      break;
    case 'C': 
      // Skips a two-byte field to reach the one-byte selector. These reads move the position,
      // which is why the buffer is rewound after the switch.
      soxMsg.u2();
      int what = soxMsg.u1();
      switch (what)
      {
      case 'R': 
      case 'r': 
      case 'C': 
      case 'c': 
        msg = new SoxReadCompPropsResponse(address, tag);
        break;
      case 'l': 
        msg = new SoxReadCompLinksResponse(address, tag);
        break;
      case 't': 
        msg = new SoxReadCompTreeResponse(address, tag);
        break;
      default: 
        // Returned without parsing, so the body is ignored.
        return new SoxErrorMsg(address, tag, "Invalid readComp response. what=" + what);
      }
      break;
    case 'Q': 
      msg = new SoxQueryServiceResponse(address, tag);
      break;
    case 'B': 
    case 'D': 
    case 'I': 
    case 'L': 
    case 'N': 
    case 'U': 
    case 'W': 
    case 'Z': 
      // These commands all share the plain SoxResponse, which reads nothing from the body.
      msg = new SoxResponse(address, tag);
      break;
    case 'F': 
      msg = new SoxFileOpenResponse(address, tag);
      break;
    case 'k': 
      // File chunks, file close and events are built without a tag, so their reply number is -1.
      msg = new SoxFileChunk(address);
      break;
    case 'z': 
      msg = new SoxFileCloseRcv(address);
      break;
    case 'A': 
      msg = new SoxAddResponse(address, tag);
      break;
    case '!': 
      msg = new SoxErrorMsg(address, tag);
      break;
    case 'e': 
      msg = new SoxEventMsg(address);
      break;
    default: 
      return new SoxErrorMsg(address, tag, "Unrecognized sox response. cmd=" + cmd);
    }
    // Rewinds so processIncoming sees the body from its first byte, including the bytes read above
    // for 'C'.
    soxMsg.seek(0);
    try
    {
      msg.processIncoming(soxMsg);
      return msg;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // A parse failure becomes an error message carrying the exception text instead of reaching
      // the caller.
      return new SoxErrorMsg(address, tag, e.getMessage());
    }
  }
}
