/*
 * Accepts a message only when its IP address refers to the same device as the given address and
 * has the same port.
 */
package com.zenvalia.sedonanet.comm;

import com.tridium.ndriver.comm.ICommFilter;
import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.datatypes.BIpAddress;

class CommFilter implements ICommFilter
{
  BIpAddress addr;

  public CommFilter(BIpAddress addr)
  {
    this.addr = addr;
  }
 
  public boolean accept(NMessage msg)
  {
    BIpAddress msgAddr = (BIpAddress)msg.getAddress();
    return msgAddr.sameDevice(addr) && msgAddr.getPort() == addr.getPort();
  }
    
}
