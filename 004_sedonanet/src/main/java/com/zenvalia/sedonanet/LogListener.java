/*
 * Receives text lines; PutFileWorker reports each transfer step through info.
 */
package com.zenvalia.sedonanet;

public interface LogListener
{
  public void info(String text);
}
