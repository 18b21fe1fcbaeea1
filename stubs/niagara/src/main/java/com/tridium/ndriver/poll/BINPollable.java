// Plain stand-in for the Niagara host (not the real API): something the poll scheduler polls.
package com.tridium.ndriver.poll;

import javax.baja.driver.util.BPollFrequency;

public interface BINPollable
{
  void doPoll() throws Exception;
  BPollFrequency getPollFrequency();
}
