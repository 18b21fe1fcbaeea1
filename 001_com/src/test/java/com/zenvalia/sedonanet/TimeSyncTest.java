/*
 * Drives BTeltariaTimeSync against a DeviceFixture. The device clock is set back through the
 * fixture's command channel, then synced once through the network's syncTime action and once
 * through its time-sync trigger. After each sync, the device clock must come within two seconds of
 * the station clock and the last-sync time must advance. A second test starts the device with an
 * app that has no date-time service and expects a recorded failure with no sync.
 */
package com.zenvalia.sedonanet;

import static com.zenvalia.sedonanet.DeviceFixture.waitFor;
import static org.junit.Assert.*;

import java.io.File;

import javax.baja.sys.BAbsTime;

import org.junit.Test;

/** The network's syncTime (and its daily trigger) sets each device's clock. */
public class TimeSyncTest
{
  /**
   * Subtracting this from System.currentTimeMillis() puts the station time on the same epoch as
   * the device's clock, so the two compare in seconds.
   */
  static final long EPOCH_2000_MS = 946684800000L;

  /** The device stand-in's clock, seconds since 2000-01-01 UTC. */
  private static long deviceSeconds(DeviceFixture f)
  {
    String s = f.dev.command("get /service/time.nanos");
    // The reply holds the value after "= " in nanoseconds; dividing by 1000000000 gives whole
    // seconds.
    return Long.parseLong(s.substring(s.indexOf("= ") + 2).trim()) / 1000000000L;
  }

  private static boolean synced(DeviceFixture f) throws InterruptedException
  {
    // Rechecks for up to 5000 ms; the two-second tolerance allows for transfer delay and
    // truncation to whole seconds.
    return waitFor(() -> Math.abs(deviceSeconds(f) - (System.currentTimeMillis() - EPOCH_2000_MS) / 1000) <= 2, 5000);
  }

  @Test public void syncsDeviceClock() throws Exception
  {
    try (DeviceFixture f = new DeviceFixture())
    {
      BTeltariaTimeSync ts = f.device.getTimeSync();
      assertTrue(f.connected());
      ts.setTimeSyncEnabled(true);
      // A sync needs the component id of the device's date-time service; with the fixture's
      // default app it resolves to 6.
      assertTrue(waitFor(() -> ts.getDateTimeServiceCompId() == 6, 15000));

      // device clock at 2001-01-01; the action sets it to the station's time
      f.dev.command("set /service/time.setSysClock 31622400000000000");
      // 31622400000000000 ns is 31622400 s, so a reading below 31622500 shows the clock really
      // moved back before the sync, and the later synced check cannot pass on the old clock.
      assertTrue(waitFor(() -> deviceSeconds(f) < 31622500L, 15000));
      f.network.syncTime();
      assertTrue(synced(f));
      assertTrue(waitFor(() -> !ts.getTimeOfLastSync().equals(BAbsTime.DEFAULT), 15000));
      BAbsTime first = ts.getTimeOfLastSync();

      // the daily trigger does the same
      f.dev.command("set /service/time.setSysClock 31622400000000000");
      assertTrue(waitFor(() -> deviceSeconds(f) < 31622500L, 15000));
      // The 20 ms pause lets the second sync's time exceed the first one's millis.
      Thread.sleep(20);
      f.network.getTimeSyncTrigger().fireTrigger();
      assertTrue(synced(f));
      assertTrue(waitFor(() -> ts.getTimeOfLastSync().getMillis() > first.getMillis(), 15000));
      // Neither sync recorded a failure.
      assertEquals(BAbsTime.DEFAULT, ts.getTimeOfLastFail());
    }
  }

  @Test public void noDateTimeService() throws Exception
  {
    // This app resource lacks the date-time service, so enabling sync has nothing to resolve.
    String app = new File(getClass().getResource("/noDateTime.sax").toURI()).getPath();
    try (DeviceFixture f = new DeviceFixture("--app", app))
    {
      BTeltariaTimeSync ts = f.device.getTimeSync();
      assertTrue(f.connected());
      ts.setTimeSyncEnabled(true);
      // The failure cause is checked without waiting, so enabling records it at once.
      assertEquals("no DateTimeService in Schema", ts.getLastFailCause());
      assertNotEquals(BAbsTime.DEFAULT, ts.getTimeOfLastFail());
      f.network.syncTime();
      // The 300 ms pause gives a sync that should not happen time to show up before the check.
      Thread.sleep(300);
      assertEquals(BAbsTime.DEFAULT, ts.getTimeOfLastSync());
    }
  }
}
