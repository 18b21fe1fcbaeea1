package com.zenvalia.sedonanet.datatypes;

import com.tridium.ndriver.datatypes.BIpAddress;

import java.net.InetAddress;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * IP address and port of a Teltaria device, with the id of the DASP session the link layer sends
 * through.
 */
@NiagaraType
@NiagaraProperty(
  name = "sessionId",
  type = "int",
  defaultValue = "-1",
  flags = Flags.TRANSIENT | Flags.READONLY | Flags.HIDDEN
)
public class BTeltariaIpAddress
  extends BIpAddress
{
/*+
  sessionId property.
+*/
/*$ sessionId begin $*/
public static final Property sessionId = newProperty(Flags.TRANSIENT | Flags.READONLY | Flags.HIDDEN, -1, null);

public int getSessionId() { return getInt(sessionId); }
public void setSessionId(int v) { setInt(sessionId, v, null); }
/*$ sessionId end $*/

/*$ type begin $*/
public Type getType() { return TYPE; }

public static final Type TYPE = Sys.loadType(BTeltariaIpAddress.class);
/*$ type end $*/

  public BTeltariaIpAddress() {}

  public BTeltariaIpAddress(String host, int port)
  {
    super(host, port);
  }

  public BTeltariaIpAddress(InetAddress addr, int port)
  {
    super(addr.getHostAddress(), port);
  }

  /**
   * True when the host and port are those of the given session end.
   */
  public boolean sameIpAndPort(InetAddress host, int port)
  {
    return host != null && host.equals(getInetAddress()) && port == getPort();
  }
}
