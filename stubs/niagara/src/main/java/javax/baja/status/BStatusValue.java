// Plain stand-in for the Niagara host (not the real API): a value with a status.
package javax.baja.status;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BEnum;
import javax.baja.sys.BNumber;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;

public abstract class BStatusValue extends BStruct
{
  public static final Property status = newProperty(0, BStatus.ok, null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  /** The plain value (the "value" property). */
  public BValue getValueValue() { return get("value"); }
  public void setValueValue(BValue v) { set("value", v); }

  /** Wraps a plain value in the matching status value. */
  public static BStatusValue make(BValue v)
  {
    if (v instanceof BStatusValue) return (BStatusValue)v;
    if (v instanceof BBoolean) return new BStatusBoolean(((BBoolean)v).getBoolean());
    if (v instanceof BNumber) return new BStatusNumeric(((BNumber)v).getDouble());
    if (v instanceof BEnum) return new BStatusEnum((BEnum)v);
    if (v instanceof BString) return new BStatusString(((BString)v).getString());
    throw new IllegalArgumentException("No status value for " + v);
  }

  public String toString(Context cx) { return getValueValue() + " " + getStatus(); }
}
