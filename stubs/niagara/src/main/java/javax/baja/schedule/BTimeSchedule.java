// Plain stand-in for the Niagara host (not the real API): one interval of a day with its value.
package javax.baja.schedule;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTimeSchedule extends BAbstractSchedule
{
  public static final Property start = newProperty(0, BTime.DEFAULT, null);
  public static final Property finish = newProperty(0, BTime.DEFAULT, null);
  public static final Property effectiveValue = newProperty(0, new BStatusBoolean(true), null);

  public static final Type TYPE = Sys.loadType(BTimeSchedule.class);
  public Type getType() { return TYPE; }

  public BTimeSchedule() {}
  public BTimeSchedule(BTime start, BTime finish, BStatusValue value)
  {
    set(BTimeSchedule.start, start);
    set(BTimeSchedule.finish, finish);
    set(effectiveValue, value);
  }

  public BTime getStart() { return (BTime)get(start); }
  public BTime getFinish() { return (BTime)get(finish); }
  public BStatusValue getEffectiveValue() { return (BStatusValue)get(effectiveValue); }
}
