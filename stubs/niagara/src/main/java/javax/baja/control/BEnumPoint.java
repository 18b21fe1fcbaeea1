// Plain stand-in for the Niagara host (not the real API): read-only enum point.
package javax.baja.control;

import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEnumPoint extends BControlPoint
{
  public static final Property out = newProperty(3, new BStatusEnum(), null);

  public static final Type TYPE = Sys.loadType(BEnumPoint.class);
  public Type getType() { return TYPE; }

  public BStatusEnum getOut() { return (BStatusEnum)get(out); }
  public BStatusValue getOutStatusValue() { return getOut(); }
}
