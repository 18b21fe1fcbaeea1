// Plain stand-in for the Niagara host (not the real API): a schedule made of child schedules.
package javax.baja.schedule;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCompositeSchedule extends BAbstractSchedule
{
  public static final Type TYPE = Sys.loadType(BCompositeSchedule.class);
  public Type getType() { return TYPE; }

  public BAbstractSchedule[] getSchedules() { return getChildren(BAbstractSchedule.class); }
}
