// Plain stand-in for the Niagara host (not the real API): how often a point is polled.
package javax.baja.driver.util;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPollFrequency extends BFrozenEnum
{
  public static final int FAST = 0, NORMAL = 1, SLOW = 2;
  public static final BPollFrequency fast = new BPollFrequency(FAST), normal = new BPollFrequency(NORMAL), slow = new BPollFrequency(SLOW);
  public static final BPollFrequency DEFAULT = normal;
  public static final Type TYPE = Sys.loadType(BPollFrequency.class);
  public Type getType() { return TYPE; }

  public static BPollFrequency make(int ordinal) { return (BPollFrequency)fast.getRange().get(ordinal, false); }
  private BPollFrequency(int ordinal) { super(ordinal); }
}
