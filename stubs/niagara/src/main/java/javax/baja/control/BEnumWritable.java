// Plain stand-in for the Niagara host (not the real API): writable enum point (set = fallback, override, auto).
package javax.baja.control;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.*;

/**
 * Writable enum point with only fallback, set, override and auto; Niagara's also has sixteen
 * priority inputs, in1 to in16.
 */
public class BEnumWritable extends BEnumPoint implements BIWritablePoint
{
  public static final Property fallback = newProperty(0, nullValue(), null);
  public static final Action set = newAction(0, BDynamicEnum.DEFAULT, null);
  public static final Action override = newAction(0, BDynamicEnum.DEFAULT, null);
  public static final Action auto = newAction(0, null);

  public static final Type TYPE = Sys.loadType(BEnumWritable.class);
  public Type getType() { return TYPE; }

  private static BStatusEnum nullValue() { BStatusEnum v = new BStatusEnum(); v.setStatus(BStatus.nullStatus); return v; }

  public BStatusEnum getFallback() { return (BStatusEnum)get(fallback); }
  public void set(BValue v) { invoke(set, v, null); }
  public void override(BValue v) { invoke(override, v, null); }
  public void auto() { invoke(auto, null, null); }
}
