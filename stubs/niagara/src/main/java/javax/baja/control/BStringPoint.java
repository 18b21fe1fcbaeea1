// Plain stand-in for the Niagara host (not the real API): read-only string point.
package javax.baja.control;

import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStringPoint extends BControlPoint
{
  public static final Property out = newProperty(3, new BStatusString(), null);

  public static final Type TYPE = Sys.loadType(BStringPoint.class);
  public Type getType() { return TYPE; }

  public BStatusString getOut() { return (BStatusString)get(out); }
  public BStatusValue getOutStatusValue() { return getOut(); }
}
