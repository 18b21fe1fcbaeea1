/*
 * Opens the date/time view on the device's time service and drives it as a user would: read the
 * current values, pick a zone and time, save, refresh and switch the offset mode. The responder
 * answers every dialog YES and logs it in asked, so the last entry shows what a refused save
 * reported. Device values are read back through get and compared after polling, because saves
 * reach the device asynchronously.
 */
package com.zenvalia.sedonanet.ui.compViews;

import static org.junit.Assert.*;

import com.tridium.workbench.fieldeditors.BAbsTimeFE;
import com.zenvalia.sedonanet.DeviceFixture;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.ui.BDialog;
import javax.baja.ui.BListDropDown;
import javax.baja.workbench.BWbShell;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The date/time view on the device's DateTimeService, found through its registry def. */
public class DateTimeViewTest
{
  private DeviceFixture f;
  private final List<String> asked = new ArrayList<>();

  @Before public void start() throws Exception
  {
    f = new DeviceFixture();
    assertTrue(f.connected());
    BDialog.setResponder(r -> { asked.add(r.kind + ":" + r.text); return BDialog.YES; });
  }

  @After public void stop()
  {
    BDialog.setResponder(null);
    f.close();
  }

  /**
   * Strips the "path = " prefix from the device's reply, so "/service/time.tz = America/New_York"
   * becomes "America/New_York".
   */
  private String get(String slot) { return f.dev.command("get /service/time." + slot).replaceAll(".* = ", "").trim(); }

  /** The device's time as the view shows it (from the device's date fields). */
  private String deviceTime()
  {
    String[] months = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
    // Builds text such as "15-Jan-2021 12:00" from the device's separate day, month, year, hour
    // and minute slots, to match the start of the view's current-time text.
    return get("day") + "-" + months[Integer.parseInt(get("month")) - 1] + "-" + get("year") + " "
      + String.format("%02d:%02d", Integer.parseInt(get("hour")), Integer.parseInt(get("minute")));
  }

  @Test public void dateTimeView() throws Exception
  {
    BSoxVirtualComponent time = (BSoxVirtualComponent)BOrd.make(
      "station:|slot:/Drivers/net/dev/soxClient/teltariaGateway|virtual:/app/service/time").get();
    String[] specs = BWbShell.getViewSpecs(time, null);
    // This view is the last spec listed, so it is opened by name rather than as the default.
    assertEquals("ontrolSedonanet:DateTimeServiceView", specs[specs.length - 1]);
    BWbShell shell = new BWbShell();
    BDateTimeServiceView view = (BDateTimeServiceView)shell.open(time, specs[specs.length - 1]);

    // the current column follows the device
    assertTrue(DeviceFixture.waitFor(() -> view.curTime.getText().startsWith(deviceTime()), 15000));
    assertEquals(Arrays.asList("Europe/Berlin", "+1 hr", "Using Configured Offset"),
      Arrays.asList(view.curTimeZone.getText(), view.curOffset.getText(), view.curMode.getText()));

    // a new zone and time, saved
    BListDropDown zones = (BListDropDown)view.desiredTimeZone.getContent();
    zones.setSelectedItem("America/New_York");
    // Firing both events, as a user's pick would, is what brings the desired offset checked next
    // up to date.
    zones.fire(BListDropDown.valueModified, null, null);
    zones.fire(BListDropDown.actionPerformed, null, null);
    assertEquals("-5 hr", view.desiredOffset.getText());
    ((BAbsTimeFE)view.desiredTime).getField().setText("2021-01-15 12:00:00");
    shell.getSaveCommand().invoke();
    // In January, 12:00 in New York is 17:00 UTC. Subtracting 946684800, the Unix seconds at
    // 2000-01-01 UTC, and multiplying by 10^9 gives the device's nanoseconds since 2000.
    long expect = (LocalDateTime.of(2021, 1, 15, 17, 0).toEpochSecond(ZoneOffset.UTC) - 946684800L) * 1000000000L;
    // The 5 s tolerance covers the time the save itself takes.
    assertTrue(DeviceFixture.waitFor(() -> get("tz").equals("America/New_York") && get("utcOffset").equals("-18000")
      && Math.abs(Long.parseLong(get("nanos")) - expect) < 5000000000L, 15000));
    assertTrue(DeviceFixture.waitFor(() -> view.curTime.getText().startsWith("15-Jan-2021 12:00") && view.curOffset.getText().equals("-5 hr"), 15000));

    // reloaded from the device: its nanos in its zone
    shell.getRefreshCommand().invoke();
    // Refresh loads the stored nanos and shows them in the stored zone, so 17:00 UTC reads as
    // 12:00 again.
    assertTrue(((BAbsTimeFE)view.desiredTime).getField().getText().startsWith("2021-01-15 12:00:0"));
    assertEquals("America/New_York", ((BListDropDown)view.desiredTimeZone.getContent()).getSelectedItem());

    // system offset mode: the stored zone is cleared
    view.modeOs.invoke();
    shell.getSaveCommand().invoke();
    // After the save in system offset mode, the device reports osUtcOffset as 1.
    assertTrue(DeviceFixture.waitFor(() -> get("osUtcOffset").equals("1") && get("tz").isEmpty(), 15000));
    assertTrue(DeviceFixture.waitFor(() -> view.curMode.getText().equals("Using System Offset"), 15000));

    // a time before 2000 is refused
    ((BAbsTimeFE)view.desiredTime).getField().setText("1999-12-31 12:00:00");
    shell.getSaveCommand().invoke();
    // The refused save leaves the device clock where it was, as the nanos check below confirms.
    assertTrue(asked.toString(), asked.get(asked.size() - 1).startsWith("error:Desired time is before the Teltaria epoch"));
    assertTrue(Long.parseLong(get("nanos")) >= expect);
  }

  @Test public void offsetText()
  {
    // 18000 seconds is a whole 5 hours. 19800 is not a whole number of hours, so it is shown as
    // signed seconds. Zero is shown with no sign.
    assertEquals("-5 hr", BDateTimeServiceView.toOffsetStr(-18000));
    assertEquals("+19800 sec", BDateTimeServiceView.toOffsetStr(19800));
    assertEquals("0 hr", BDateTimeServiceView.toOffsetStr(0));
  }
}
