// Plain stand-in for the Niagara host (not the real API): writable boolean point (set = fallback, override, auto).
package javax.baja.control;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.*;

public class BBooleanWritable extends BBooleanPoint implements BIWritablePoint
{
  /**
   * Niagara adds priority inputs in1 to in16 and uses fallback only when all are null; this stub
   * has none.
   */
  public static final Property fallback = newProperty(0, nullValue(), null);
  public static final Action set = newAction(0, BBoolean.FALSE, null);
  public static final Action override = newAction(0, BBoolean.FALSE, null);
  public static final Action auto = newAction(0, null);

  public static final Type TYPE = Sys.loadType(BBooleanWritable.class);
  public Type getType() { return TYPE; }

  private static BStatusBoolean nullValue() { BStatusBoolean v = new BStatusBoolean(); v.setStatus(BStatus.nullStatus); return v; }

  public BStatusBoolean getFallback() { return (BStatusBoolean)get(fallback); }
  public void set(BValue v) { invoke(set, v, null); }
  public void override(BValue v) { invoke(override, v, null); }
  public void auto() { invoke(auto, null, null); }
}
