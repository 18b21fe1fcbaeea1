// Plain stand-in for the Niagara host (not the real API): BBooleanSchedule.
/*
 * A weekly boolean schedule; its schedule is a composite of special events (index 0) and the week
 * (index 1).
 */
package javax.baja.schedule;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanSchedule extends BAbstractSchedule
{
  public static final Property schedule = newProperty(0, newComposite(), null);
  public static final Property defaultOutput = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property out = newProperty(3, new BStatusBoolean(false, BStatus.nullStatus), null);

  public static final Type TYPE = Sys.loadType(BBooleanSchedule.class);
  public Type getType() { return TYPE; }

  private static BCompositeSchedule newComposite()
  {
    BCompositeSchedule c = new BCompositeSchedule();
    c.add("specialEvents", new BCompositeSchedule());
    c.add("week", new BWeekSchedule());
    return c;
  }

  public BCompositeSchedule getSchedule() { return (BCompositeSchedule)get(schedule); }
  public BWeekSchedule getWeek() { return (BWeekSchedule)getSchedule().get("week"); }
  public BStatusBoolean getOut() { return (BStatusBoolean)get(out); }
}
