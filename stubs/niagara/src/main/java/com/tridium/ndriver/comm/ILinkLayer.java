// Plain stand-in for the Niagara host (not the real API): sends bytes on the wire for a comm.
package com.tridium.ndriver.comm;

public interface ILinkLayer
{
  void start() throws Exception;
  void stop();
  void sendMessage(LinkMessage msg) throws Exception;
}
