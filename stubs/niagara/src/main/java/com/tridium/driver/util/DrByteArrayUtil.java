// Plain stand-in for the Niagara host (not the real API): byte array text.
package com.tridium.driver.util;

public final class DrByteArrayUtil
{
  /** The first len bytes as hex pairs separated by spaces. */
  public static String toString(byte[] b, int len)
  {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < len && i < b.length; i++) s.append(i > 0 ? " " : "").append(String.format("%02x", b[i] & 0xff));
    return s.toString();
  }

  private DrByteArrayUtil() {}
}
