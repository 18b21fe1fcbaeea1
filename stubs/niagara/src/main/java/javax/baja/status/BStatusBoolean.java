// Plain stand-in for the Niagara host (not the real API): status value of type boolean.
package javax.baja.status;

import javax.baja.sys.*;

public class BStatusBoolean extends BStatusValue
{
  public static final Property value = newProperty(0, BBoolean.FALSE, null);
  public static final Type TYPE = Sys.loadType(BStatusBoolean.class);
  public Type getType() { return TYPE; }

  public BStatusBoolean() {}
  public BStatusBoolean(boolean v) { set(value, BBoolean.make(v), null); }
  public BStatusBoolean(boolean v, BStatus s) { this(v); setStatus(s); }

  public boolean getValue() { return ((BBoolean)get(value)).getBoolean(); }
  public void setValue(boolean v) { set(value, BBoolean.make(v), null); }
  public boolean getBoolean() { return getValue(); }
}
