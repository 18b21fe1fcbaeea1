// Plain stand-in for the Niagara host (not the real API): one daily schedule per weekday.
package javax.baja.schedule;

import javax.baja.sys.BWeekday;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWeekSchedule extends BAbstractSchedule
{
  public static final Property sunday = newProperty(0, new BDailySchedule(), null);
  public static final Property monday = newProperty(0, new BDailySchedule(), null);
  public static final Property tuesday = newProperty(0, new BDailySchedule(), null);
  public static final Property wednesday = newProperty(0, new BDailySchedule(), null);
  public static final Property thursday = newProperty(0, new BDailySchedule(), null);
  public static final Property friday = newProperty(0, new BDailySchedule(), null);
  public static final Property saturday = newProperty(0, new BDailySchedule(), null);

  public static final Type TYPE = Sys.loadType(BWeekSchedule.class);
  public Type getType() { return TYPE; }

  public BDailySchedule get(BWeekday day) { return (BDailySchedule)get(day.getTag()); }
}
