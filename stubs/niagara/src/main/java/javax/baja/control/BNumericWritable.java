// Plain stand-in for the Niagara host (not the real API): writable numeric point (set = fallback, override, auto).
package javax.baja.control;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.*;

/**
 * Writable numeric point with only fallback, set, override and auto; Niagara's also has sixteen
 * priority inputs, in1 to in16.
 */
public class BNumericWritable extends BNumericPoint implements BIWritablePoint
{
  public static final Property fallback = newProperty(0, nullValue(), null);
  public static final Action set = newAction(0, BDouble.DEFAULT, null);
  public static final Action override = newAction(0, BDouble.DEFAULT, null);
  public static final Action auto = newAction(0, null);

  public static final Type TYPE = Sys.loadType(BNumericWritable.class);
  public Type getType() { return TYPE; }

  private static BStatusNumeric nullValue() { BStatusNumeric v = new BStatusNumeric(); v.setStatus(BStatus.nullStatus); return v; }

  public BStatusNumeric getFallback() { return (BStatusNumeric)get(fallback); }
  public void set(BValue v) { invoke(set, v, null); }
  public void override(BValue v) { invoke(override, v, null); }
  public void auto() { invoke(auto, null, null); }
}
