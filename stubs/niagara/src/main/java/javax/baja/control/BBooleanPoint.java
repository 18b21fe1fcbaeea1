// Plain stand-in for the Niagara host (not the real API): read-only boolean point.
package javax.baja.control;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanPoint extends BControlPoint
{
  public static final Property out = newProperty(3, new BStatusBoolean(), null);

  public static final Type TYPE = Sys.loadType(BBooleanPoint.class);
  public Type getType() { return TYPE; }

  public BStatusBoolean getOut() { return (BStatusBoolean)get(out); }
  public BStatusValue getOutStatusValue() { return getOut(); }
}
