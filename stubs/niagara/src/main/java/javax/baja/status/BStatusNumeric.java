// Plain stand-in for the Niagara host (not the real API): status value of type double.
package javax.baja.status;

import javax.baja.sys.*;

public class BStatusNumeric extends BStatusValue
{
  public static final Property value = newProperty(0, BDouble.DEFAULT, null);
  public static final Type TYPE = Sys.loadType(BStatusNumeric.class);
  public Type getType() { return TYPE; }

  public BStatusNumeric() {}
  public BStatusNumeric(double v) { set(value, BDouble.make(v), null); }
  public BStatusNumeric(double v, BStatus s) { this(v); setStatus(s); }

  public double getValue() { return ((BDouble)get(value)).getDouble(); }
  public void setValue(double v) { set(value, BDouble.make(v), null); }
  public double getNumeric() { return getValue(); }
}
