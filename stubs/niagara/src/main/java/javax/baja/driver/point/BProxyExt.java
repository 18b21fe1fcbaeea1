// Plain stand-in for the Niagara host (not the real API): BProxyExt.
/*
 * The driver side of a control point. The point's subscription calls readSubscribed /
 * readUnsubscribed; readOk / readFail update the read value and the point; a writable point's new
 * out is converted and passed to write().
 */
package javax.baja.driver.point;

import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Driver side of a control point: reads arrive through readOk and readFail, which update
 * readValue, status and the parent point, and a writable point's out is copied into writeValue and
 * handed to write at once. Status here is only ever ok or fault, whereas Niagara also marks a
 * proxy stale after its tuning policy's stale time.
 */
public abstract class BProxyExt extends BComponent
{
  public static final Property status = newProperty(3, BStatus.ok, null);
  public static final Property faultCause = newProperty(3, "", null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property tuningPolicyName = newProperty(0, "defaultPolicy", null);
  public static final Property readValue = newProperty(3, new BStatusNumeric(), null);
  public static final Property writeValue = newProperty(3, new BStatusNumeric(), null);

  public static final Type TYPE = Sys.loadType(BProxyExt.class);
  public Type getType() { return TYPE; }

  public BStatus getStatus() { return (BStatus)get(status); }
  public String getFaultCause() { return getString(faultCause); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public String getTuningPolicyName() { return getString(tuningPolicyName); }
  public void setTuningPolicyName(String v) { setString(tuningPolicyName, v, null); }
  public BStatusValue getReadValue() { return (BStatusValue)get(readValue); }
  public BStatusValue getWriteValue() { return (BStatusValue)get(writeValue); }

  public abstract Type getDeviceExtType();
  public abstract BReadWriteMode getMode();
  public abstract void readSubscribed(Context cx) throws Exception;
  public abstract void readUnsubscribed(Context cx) throws Exception;
  public abstract boolean write(Context cx) throws Exception;

  public BControlPoint getParentPoint() { return getParent() instanceof BControlPoint ? (BControlPoint)getParent() : null; }

  public BPointDeviceExt getDeviceExt()
  {
    for (BComponent c = getParentComponent(); c != null; c = c.getParentComponent())
      if (c instanceof BPointDeviceExt) return (BPointDeviceExt)c;
    return null;
  }

  public BDevice getDevice() { BPointDeviceExt e = getDeviceExt(); return e == null ? null : e.getDevice(); }
  public BDeviceNetwork getNetwork() { BDevice d = getDevice(); return d == null ? null : d.getNetwork(); }

  /** The network's policy named by tuningPolicyName (from its tuningPolicies map). */
  public BTuningPolicy getTuningPolicy()
  {
    BDeviceNetwork n = getNetwork();
    BValue map = n == null ? null : n.get("tuningPolicies");
    return map instanceof BTuningPolicyMap ? ((BTuningPolicyMap)map).getPolicy(getTuningPolicyName()) : null;
  }

  /** Wanted while the parent point runs and is subscribed. */
  public boolean isSubscribedDesired()
  {
    BControlPoint p = getParentPoint();
    return p != null && p.isRunning() && p.isSubscribed();
  }

  /** Makes readValue / writeValue the same kind of status value as the point's out. */
  public void checkStatusValueTypes()
  {
    BControlPoint p = getParentPoint();
    if (p == null || p.getOutStatusValue() == null) return;
    Type t = p.getOutStatusValue().getType();
    if (getReadValue() == null || getReadValue().getType() != t) set(readValue, (BStatusValue)t.getInstance());
    if (getWriteValue() == null || getWriteValue().getType() != t) set(writeValue, (BStatusValue)t.getInstance());
  }

  public void readOk(BStatusValue v)
  {
    if (v != null)
    {
      BStatusValue r = (BStatusValue)v.newCopy();
      r.setStatus(BStatus.ok);
      set(readValue, r);
    }
    ok("");
    BControlPoint p = getParentPoint();
    if (p != null && v != null) p.proxyRead(getReadValue());
  }

  public void readFail(String cause)
  {
    fault(cause);
    BControlPoint p = getParentPoint();
    if (p != null) p.proxyFault();
  }

  public void readReset() {}

  public void writeOk(BStatusValue v)
  {
    if (v != null) set(writeValue, v.newCopy());
    ok("");
  }

  public void writeFail(String cause) { fault(cause); }
  public void writeReset() {}

  protected void convertProxyToDevice(BStatusValue proxyValue, BStatusValue deviceValue)
  {
    deviceValue.copyFrom(proxyValue);
  }

  /** Host use: a writable point's out changed. */
  public void writeOut(BStatusValue out)
  {
    try
    {
      convertProxyToDevice(out, getWriteValue());
      write(null);
    }
    catch (Exception e) { writeFail(String.valueOf(e.getMessage())); }
  }

  public void start()
  {
    checkStatusValueTypes();
    super.start();
  }

  private void ok(String cause)
  {
    if (!getStatus().equals(BStatus.ok)) set(status, BStatus.ok);
    if (!getFaultCause().equals(cause)) setString(faultCause, cause, null);
  }

  private void fault(String cause)
  {
    setString(faultCause, cause == null ? "" : cause, null);
    if (!getStatus().isFault()) set(status, BStatus.fault);
  }
}
