package com.zenvalia.sedonanet.schedule;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTeltariaBooleanSchedule is the boolean schedule that is exported to a Teltaria schedule component.
 * 
 * This class extends BBooleanSchedule.
 */

@NiagaraType
/*
 The number of "periods" that this schedule exports.
 */
@NiagaraProperty(
  name = "periodCount",
  type = "int",
  defaultValue = "Integer.MAX_VALUE",
  flags = Flags.TRANSIENT | Flags.READONLY
)
public class BTeltariaBooleanSchedule extends BBooleanSchedule {  

////////////////////////////////////////////////////////////////
// Property "periodCount"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code periodCount} property.
   * The number of "periods" that this schedule exports.
   * @see {@link #getPeriodCount() getPeriodCount}
   * @see {@link #setPeriodCount(int) setPeriodCount }
   */
  public static final Property periodCount = newProperty(Flags.TRANSIENT | Flags.READONLY, Integer.MAX_VALUE,null);
  
  /**
   * This stays at Integer.MAX_VALUE until an export stores the device's period count: 28 for
   * WeeklySchedule, or N for boolScheduleN.
   */
  public int getPeriodCount (){return getInt(periodCount);}
  public void setPeriodCount(int v){setInt(periodCount, v, null);}

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() {return TYPE;} 
  public static final Type TYPE = Sys.loadType(BTeltariaBooleanSchedule.class);

}
