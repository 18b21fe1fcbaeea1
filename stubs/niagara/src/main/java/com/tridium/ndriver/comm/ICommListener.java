// Plain stand-in for the Niagara host (not the real API): receives unsolicited messages.
package com.tridium.ndriver.comm;

public interface ICommListener
{
  void receiveMessage(NMessage msg);
}
