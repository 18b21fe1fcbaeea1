// Plain stand-in for the Niagara host (not the real API): turns received bytes into a message.
package com.tridium.ndriver.comm;

public interface IMessageFactory
{
  NMessage makeMessage(LinkMessage lm) throws Exception;
}
