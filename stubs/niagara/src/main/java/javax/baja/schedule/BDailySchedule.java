// Plain stand-in for the Niagara host (not the real API): the intervals of one day.
package javax.baja.schedule;

import java.util.Arrays;
import java.util.Comparator;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDailySchedule extends BAbstractSchedule
{
  public static final Type TYPE = Sys.loadType(BDailySchedule.class);
  public Type getType() { return TYPE; }

  /** The day's intervals by start time. */
  public BTimeSchedule[] getTimesInOrder()
  {
    BTimeSchedule[] t = getChildren(BTimeSchedule.class);
    Arrays.sort(t, Comparator.comparing(BTimeSchedule::getStart));
    return t;
  }
}
