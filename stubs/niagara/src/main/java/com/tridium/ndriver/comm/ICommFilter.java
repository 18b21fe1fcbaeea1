// Plain stand-in for the Niagara host (not the real API): picks the messages a listener gets.
package com.tridium.ndriver.comm;

public interface ICommFilter
{
  boolean accept(NMessage msg);
}
