// Plain stand-in for the Niagara host (not the real API): makes link messages of a size.
package com.tridium.ndriver.comm;

public class NLinkMessageFactory
{
  public NLinkMessageFactory(int maxSize) { this.maxSize = maxSize; }
  public LinkMessage getLinkMessage() { return new LinkMessage(maxSize); }
  public void releaseLinkMessage(LinkMessage lm) {}
  private final int maxSize;
}
