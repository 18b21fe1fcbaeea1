package com.zenvalia.sedonanet.schedule;

import static com.zenvalia.sedonanet.DeviceFixture.waitFor;
import static org.junit.Assert.*;

import com.zenvalia.sedonanet.DeviceFixture;

import javax.baja.schedule.BDailySchedule;
import javax.baja.schedule.BTimeSchedule;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BTime;
import javax.baja.sys.BWeekday;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Schedule exports under the device's schedules ext write the week's periods to the device. */
public class ScheduleExportTest
{
  private DeviceFixture f;
  private BTeltariaScheduleExport ex;

  @Before public void start() throws Exception
  {
    f = new DeviceFixture();
    assertTrue(f.connected());
    // as the host's export manager makes and adds one
    ex = (BTeltariaScheduleExport)f.device.getSchedules().makeExport("sup");
    f.device.getSchedules().add("ex", ex);
  }

  @After public void stop() { f.close(); }

  private BDailySchedule day(BWeekday d) { return ex.getSchedule().getWeek().get(d); }
  private static BTimeSchedule time(int h1, int m1, int h2, boolean on) { return new BTimeSchedule(BTime.make(h1, m1, 0), BTime.make(h2, 0, 0), new BStatusBoolean(on)); }
  private String get(String address) { return f.dev.command("get " + address).replaceAll(".* = ", ""); }
  private String period(String comp, String p) { return get(comp + "." + p + "Start") + "-" + get(comp + "." + p + "Stop") + "@" + get(comp + "." + p + "Day"); }

  @Test public void weeklySchedule() throws Exception
  {
    day(BWeekday.monday).add("t1", time(9, 30, 0, true));    // to midnight: stop 1439
    day(BWeekday.monday).add("t2", time(6, 0, 7, false));    // false: no period
    day(BWeekday.saturday).add("t1", time(1, 0, 2, true));
    f.dev.command("set /control/weekly.p3Start 100");
    ex.setTeltariaComponentId(15);                           // id change exports at once
    assertTrue(waitFor(() -> ((BAbsTime)ex.get("lastSuccess")).getMillis() > 0, 15000));
    assertEquals("570-1439@1", period("/control/weekly", "p1"));
    assertEquals("60-120@6", period("/control/weekly", "p2"));
    assertEquals("0-0@0", period("/control/weekly", "p3"));   // the rest zero-filled
    assertEquals("0-0@0", period("/control/weekly", "p28"));
    assertEquals(28, ex.getSchedule().getPeriodCount());
    assertEquals(ex.getSchedule().getLastModified(), ex.getSubordinateVersion());
    assertTrue(ex.getStatus().isOk());

    // an unknown component type fails with its cause
    ex.setTeltariaComponentId(11);
    assertTrue(waitFor(() -> ex.getStatus().isFault(), 15000));
    assertEquals("Invalid Component Type", ex.getFaultCause());
    assertEquals(BAbsTime.DEFAULT, ex.getSubordinateVersion());
  }

  @Test public void boolScheduleOnChangeAndAfterConnect() throws Exception
  {
    for (int h = 1; h <= 9; h++) day(BWeekday.monday).add("t" + h, time(h, 0, h + 1, true));
    ex.setTeltariaComponentId(14);
    // control 1.0.2: periods from slot 4; only the first 8 of 9 intervals fit
    assertTrue(waitFor(() -> get("/control/sched8.s8Start").equals("480"), 15000));
    assertEquals("60-120@1", period("/control/sched8", "s1"));
    assertEquals(8, ex.getSchedule().getPeriodCount());

    // a schedule change fires the export
    day(BWeekday.monday).remove("t1");
    assertTrue(waitFor(() -> get("/control/sched8.s8Start").equals("540"), 15000));
    assertEquals("120-180@1", period("/control/sched8", "s1"));

    // a connect schedules the update of all exports; when it runs, the device is written again
    assertFalse(f.device.getSchedules().scheduledUpdateTicket.isExpired());
    f.dev.command("set /control/sched8.s1Start 5");
    f.device.getSchedules().updateSubordinates();
    assertEquals("120", get("/control/sched8.s1Start"));
  }
}
