// Plain stand-in for the Niagara host (not the real API): the ping health of a device.
package javax.baja.driver.util;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPingHealth extends BStruct
{
  public static final Property down = newProperty(3, false, null);
  public static final Property lastOkTime = newProperty(3, BAbsTime.DEFAULT, null);
  public static final Property lastFailTime = newProperty(3, BAbsTime.DEFAULT, null);
  public static final Property lastFailCause = newProperty(3, "", null);

  public static final Type TYPE = Sys.loadType(BPingHealth.class);
  public Type getType() { return TYPE; }

  public boolean isDown() { return getBoolean(down); }
  public BAbsTime getLastOkTime() { return (BAbsTime)get(lastOkTime); }
  public BAbsTime getLastFailTime() { return (BAbsTime)get(lastFailTime); }
  public String getLastFailCause() { return getString(lastFailCause); }

  public void pingOk()
  {
    set(lastOkTime, BAbsTime.now(), null);
    setBoolean(down, false, null);
  }

  public void pingFail(String cause)
  {
    set(lastFailTime, BAbsTime.now(), null);
    setString(lastFailCause, cause, null);
    setBoolean(down, true, null);
  }

  public String toString(javax.baja.sys.Context cx) { return isDown() ? "down: " + getLastFailCause() : "ok"; }
}
