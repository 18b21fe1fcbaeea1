// Plain stand-in for the Niagara host (not the real API): status value of type String.
package javax.baja.status;

import javax.baja.sys.*;

public class BStatusString extends BStatusValue
{
  public static final Property value = newProperty(0, BString.DEFAULT, null);
  public static final Type TYPE = Sys.loadType(BStatusString.class);
  public Type getType() { return TYPE; }

  public BStatusString() {}
  public BStatusString(String v) { set(value, BString.make(v), null); }
  public BStatusString(String v, BStatus s) { this(v); setStatus(s); }

  public String getValue() { return ((BString)get(value)).getString(); }
  public void setValue(String v) { set(value, BString.make(v), null); }
  public String getString() { return getValue(); }
}
