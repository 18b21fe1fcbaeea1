// Plain stand-in for the Niagara host (not the real API): an IP host and port.
package com.tridium.ndriver.datatypes;

import java.net.InetAddress;

import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BIpAddress extends BAddress
{
  public static final Property ipAddress = newProperty(0, "", null);
  public static final Property port = newProperty(0, 0, null);

  public static final Type TYPE = Sys.loadType(BIpAddress.class);
  public Type getType() { return TYPE; }

  public BIpAddress() {}
  public BIpAddress(String host, int port) { setIpAddress(host); setPort(port); }

  public String getIpAddress() { return getString(ipAddress); }
  public void setIpAddress(String v) { setString(ipAddress, v, null); }
  public int getPort() { return getInt(port); }
  public void setPort(int v) { setInt(port, v, null); }

  /** The host resolved; null when it does not resolve. */
  public InetAddress getInetAddress()
  {
    try { return InetAddress.getByName(getIpAddress()); }
    catch (Exception e) { return null; }
  }

  /** Same host (by resolved address, else by text). */
  public boolean sameDevice(BIpAddress other)
  {
    if (other == null) return false;
    InetAddress a = getInetAddress(), b = other.getInetAddress();
    return a != null && b != null ? a.equals(b) : getIpAddress().equals(other.getIpAddress());
  }

  public String toString(Context cx) { return getIpAddress() + ":" + getPort(); }
}
