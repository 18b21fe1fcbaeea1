// Plain stand-in for the Niagara host (not the real API): read-only numeric point.
package javax.baja.control;

import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNumericPoint extends BControlPoint
{
  public static final Property out = newProperty(3, new BStatusNumeric(), null);

  public static final Type TYPE = Sys.loadType(BNumericPoint.class);
  public Type getType() { return TYPE; }

  public BStatusNumeric getOut() { return (BStatusNumeric)get(out); }
  public BStatusValue getOutStatusValue() { return getOut(); }
}
