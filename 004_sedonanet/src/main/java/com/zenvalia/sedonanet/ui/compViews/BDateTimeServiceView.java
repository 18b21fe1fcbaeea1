/*
 * Provides a workbench view that shows a device's clock settings, read from a virtual component,
 * beside editable "desired" values, and writes those values back to the device. doLoadValue
 * converts the device nanosecond count to a BAbsTime, builds all widgets and lays them out.
 * doSaveValue converts the edited time back to nanoseconds, writes the offset, zone and mode
 * properties, then invokes setSysClock. Edits to the zone editor go through onTimeZoneModified,
 * which re-zones the desired time. Component events and saves refresh the "current" column through
 * updateCurrent. Every widget field is created in doLoadValue, so the other methods rely on it
 * having run first.
 */
package com.zenvalia.sedonanet.ui.compViews;

import com.zenvalia.sedonanet.TimeUtil;
import com.zenvalia.sedonanet.ui.fieldEditors.BRwTimeZoneFE;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;
import com.tridium.ui.theme.Theme;

import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BLong;
import javax.baja.sys.BMonth;
import javax.baja.sys.BObject;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.timezone.TimeZoneDatabase;
import javax.baja.timezone.TimeZoneException;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbComponentView;
import javax.baja.workbench.view.BWbView;

/**
 * BDateTimeServiceView is a workbench view for configuring the system time.
 */
@NiagaraType
@NiagaraAction(
  name = "onTimeZoneModified"
)
public class BDateTimeServiceView extends BWbComponentView
{

  public BDateTimeServiceView() {}

//region Virtual Methods

  public static final Action onTimeZoneModified = newAction(0, null);

  /**
   * Invoking the action runs doOnTimeZoneModified through the framework's do-prefix dispatch.
   */
  public void onTimeZoneModified() { invoke(onTimeZoneModified, null, null); }

//endregion Virtual Methods

//region Type

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDateTimeServiceView.class);

//endregion Type

//region Load & Save

  protected void doLoadValue(BObject in, Context cx)
    throws Exception
  {
    // The view only works on a virtual component that has the nanos, utcOffset, osUtcOffset and tz
    // properties read below.
    BSoxVirtualComponent svc = (BSoxVirtualComponent)in;

    // read device sys time
    long nanos     = svc.getLong(svc.getProperty("nanos"));
    int utcOffset  = svc.getInt(svc.getProperty("utcOffset"));
    // Ordinal 1 of osUtcOffset means the device uses the OS offset; the same test is used in
    // doSaveValue and updateCurrent.
    boolean usesOsOffset = ((BDynamicEnum)svc.get("osUtcOffset")).getOrdinal() == 1;

    // make desired AbsTime
    BAbsTime desired = null;
    try
    {
      BTimeZone tz = TimeZoneDatabase.getTimeZone(svc.getString(svc.getProperty("tz")));
      // The device offset is in seconds and getUtcOffset is in milliseconds, so a utcOffset of
      // -18000 matches a zone whose offset is -18000000.
      if (tz != null && tz.getUtcOffset() == utcOffset * 1000)
      {
        // Device nanos are counted from the Teltaria epoch, so they become millis and are shifted by
        // TimeUtil.epochMillis onto the Java epoch. The stored zone is used only when its offset
        // equals the device utcOffset; otherwise desired stays null.
        desired = BAbsTime.make(nanos/1000000 + TimeUtil.epochMillis, tz);
      }
    }
    catch (TimeZoneException e) {}

    // fall back to the default time zone
    if (desired == null)
    {
      // This is reached when the zone id is unknown, the lookup throws TimeZoneException, or the
      // offsets differ; the instant is the same, only the zone is the default.
      desired = BAbsTime.make(nanos/1000000 + TimeUtil.epochMillis);
    }

    // create field editors
    curTime = new BTextField("", 24, false);
    // Time edits just mark the view modified, but zone edits are routed through onTimeZoneModified
    // so the time is re-zoned first.
    desiredTime = BWbFieldEditor.makeFor(desired, cx); linkTo(desiredTime, BWbFieldEditor.pluginModified, BWbView.setModified);
    curTimeZone = new BTextField("", 24, false);
    desiredTimeZone = new BRwTimeZoneFE(); linkTo(desiredTimeZone, BWbFieldEditor.pluginModified, onTimeZoneModified);
    curOffset = new BTextField("", 6, false);
    desiredOffset = new BTextField("", 6, false);
    curMode = new BTextField("", 24, false);
    modeOs = new ToggleCommand(this, "Use System Offset");
    modeConfig = new ToggleCommand(this, "Use Configured Offset");
    // The group keeps the two mode toggles exclusive, and any selection marks the view modified.
    desiredMode = new ToggleCommandGroup()
    {
      public final void selected(ToggleCommand selected) { BDateTimeServiceView.this.setModified(); }
    };
    desiredMode.add(modeOs);
    desiredMode.add(modeConfig);
    BGridPane modeGrid = new BGridPane();
    modeGrid.add(null, new BRadioButton(modeOs));
    modeGrid.add(null, new BRadioButton(modeConfig));

    // update fields
    desiredTime.loadValue(desired, cx);
    desiredTimeZone.loadValue(desired.getTimeZone(), cx);
    desiredTimeZone.setReadonly(usesOsOffset);
    if (usesOsOffset) modeOs.setSelected(true); else modeConfig.setSelected(true);
    // Called directly so desiredOffset is filled from the loaded time before the view is shown.
    doOnTimeZoneModified();
    updateCurrent();

    // grid pane
    BGridPane grid = new BGridPane();
    grid.setColumnCount(3);
    grid.setValign(BValign.top);
    grid.setHalign(BHalign.left);
    grid.setColumnGap(10.0);
    grid.setRowGap(10.0);

    // header row
    grid.add(null, new BLabel(""));
    grid.add(null, new BLabel("Current", bold));
    grid.add(null, new BLabel("Desired", bold));

    // current time
    grid.add(null, new BLabel("Current Time", bold));
    grid.add(null, curTime);
    grid.add(null, desiredTime);

    // current tz row
    grid.add(null, new BLabel("Time Zone", bold));
    grid.add(null, curTimeZone);
    grid.add(null, desiredTimeZone);

    // utc offset row
    grid.add(null, new BLabel("UTC Offset", bold));
    grid.add(null, curOffset);
    grid.add(null, desiredOffset);

    // utc offset mode
    grid.add(null, new BLabel("UTC Offset Mode", bold));
    grid.add(null, curMode);
    grid.add(null, modeGrid);

    // filler row
    grid.add(null, new BLabel(""));
    grid.add(null, new BLabel(""));

    // button row
    grid.add(null, new BButton(new WbTime(this)));

    // header
    BWizardHeader header = new BWizardHeader(
      BImage.make("module://icons/x32/clock.png"),  // icon
      "DateTimeService",                  // page title
      "Manage system clock for device"  // message
    );

    // top pane
    BEdgePane top = new BEdgePane();
    top.setTop(header);
    top.setCenter(new BBorderPane(grid));

    // buttons
    BGridPane buts = new BGridPane();
    buts.setColumnAlign(BHalign.fill);
    buts.setUniformColumnWidth(true);
    // The shell's save command is what leads to doSaveValue.
    buts.add(null, new BButton(getWbShell().getRefreshCommand()));
    buts.add(null, new BButton(getWbShell().getSaveCommand()));

    // root pane
    BEdgePane root = new BEdgePane();
    root.setCenter(new BBorderPane(top, BBorder.inset, BInsets.make(0.0)));
    root.setBottom(new BBorderPane(buts, 5.0, 5.0, 0, 5.0));
    setContent(root);
  }

  protected BObject doSaveValue(BObject in, Context cx)
    throws CannotSaveException, Exception
  {
    // get desired
    BAbsTime desired = (BAbsTime)desiredTime.saveValue(cx);
    // This reverses the load conversion; a desired time 1500 ms after epochMillis gives
    // 1,500,000,000 nanos.
    long nanos = (desired.getMillis() - TimeUtil.epochMillis) * 1000000L;
    // The device counts unsigned from its epoch, so earlier times are rejected before any property
    // is written.
    if (nanos < 0) throw new CannotSaveException("Desired time is before the Teltaria epoch: " + TimeUtil.epoch);

    // update teltaria
    BSoxVirtualComponent svc = (BSoxVirtualComponent)in;
    // The offset and zone are written only when the device was in configured mode, judged by the
    // stored property rather than the toggle.
    boolean oldOsOffset = ((BDynamicEnum)svc.get("osUtcOffset")).getOrdinal() == 1;
    if (!oldOsOffset)
    {
      // getTimeZoneOffset is in milliseconds; 3600000 becomes 3600 seconds.
      svc.setInt(svc.getProperty("utcOffset"), desired.getTimeZoneOffset() / 1000);
      // Switching from configured to OS mode clears the stored zone id. The zone is written once,
      // because writes run in parallel and a second write could land first.
      svc.setString(svc.getProperty("tz"), modeOs.isSelected() ? "" : desired.getTimeZone().getId());
    }

    boolean setUseOsOffset = modeOs.isSelected();
    BDynamicEnum osUtcOffset = (BDynamicEnum)svc.get("osUtcOffset");
    // A new enum is built with the existing range, with ordinal 1 for OS offset and 0 for
    // configured.
    svc.set(svc.getProperty("osUtcOffset"), BDynamicEnum.make(setUseOsOffset ? 1 : 0, osUtcOffset.getRange()));
    desiredTimeZone.setReadonly(setUseOsOffset);

    // The clock is set after the offset and mode properties have been written.
    svc.invoke(svc.getAction("setSysClock"), BLong.make(nanos));
    updateCurrent();

    // return
    return svc;
  }

//endregion Load & Save

//region Actions

  public void doOnTimeZoneModified()
    throws Exception
  {
    // map changes
    BAbsTime old = (BAbsTime)desiredTime.saveValue();
    // The millisecond instant is kept and only the zone changes, so the shown wall-clock time
    // shifts by the offset difference.
    BAbsTime changed = BAbsTime.make(old.getMillis(), (BTimeZone)desiredTimeZone.saveValue());
    desiredTime.loadValue(changed);
    // A zone offset of -18000000 ms becomes -18000 seconds, shown as "-5 hr".
    desiredOffset.setText(toOffsetStr(changed.getTimeZoneOffset() / 1000));
    setModified();
  }

  /**
   * Handle component events to keep current component up to date.
   */
  public void handleComponentEvent(BComponentEvent event)
  {
    // Every event on the watched component refreshes the whole current column.
    updateCurrent();
  }

//endregion Actions

//region Command

  class WbTime extends Command
  {
    /**
     * The command fills the desired time with the workstation's current time.
     */
    public WbTime(BWidget owner) { super(owner, "Local Time"); }
    public CommandArtifact doInvoke() throws Exception
    {
      desiredTime.loadValue(BAbsTime.now());
      // In OS mode the zone editor is read-only, so only configured mode also takes the local zone
      // and re-zones the time through the action.
      if (modeConfig.isSelected())
      {
        desiredTimeZone.loadValue(BTimeZone.getLocal());
        onTimeZoneModified();
      }
      setModified();
      return null;
    }
  }

//endregion Command

//region Updates

  public void updateCurrent()
  {
    BSoxVirtualComponent svc = (BSoxVirtualComponent)getCurrentValue();
    int utcOffset = svc.getInt(svc.getProperty("utcOffset"));
    boolean usesOsOffset = ((BDynamicEnum)svc.get(svc.getProperty("osUtcOffset"))).getOrdinal() == 1;

    curTime.setText(toTimeStr(svc));

    String tz = svc.getString(svc.getProperty("tz"));
    // A missing zone id is shown as an empty field.
    if (tz == null) tz = "";
    curTimeZone.setText(tz);

    curOffset.setText(toOffsetStr(utcOffset));
    curMode.setText(usesOsOffset ? "Using System Offset" : "Using Configured Offset");
  }

  /**
   * Whole hours are shown in hours and anything else in seconds: 3600 gives "+1 hr", -19800 gives
   * "-19800 sec" and 0 gives "0 hr". A negative sign comes from the number itself.
   */
  public static String toOffsetStr(int x)
  {
    String pre = x > 0 ? "+" : "";

    if (x % 3600 == 0)
      return pre + (x/3600) + " hr";
    else
      return pre + x + " sec";
  }

  /**
   * Builds "day-Mon-year hh:mm:ss Wkd" from the device's broken-down time fields; hour, minute and
   * second are zero-padded to two digits, and the day is not.
   */
  public static String toTimeStr(BSoxVirtualComponent svc)
  {
    try
    {
      int hour = svc.getInt(svc.getProperty("hour"));
      int min = svc.getInt(svc.getProperty("minute"));
      int sec = svc.getInt(svc.getProperty("second"));

      int year = svc.getInt(svc.getProperty("year"));

      int month = svc.getInt(svc.getProperty("month"));
      int day = svc.getInt(svc.getProperty("day"));
      int wday = svc.getInt(svc.getProperty("dayOfWeek"));

      StringBuffer s = new StringBuffer();

      s.append(day).append('-');

      // The device month is treated as 1-based and BMonth as 0-based, so month 1 maps to ordinal
      // 0; if make fails, the raw number is appended.
      try { s.append(BMonth.make(month-1).getShortDisplayTag(null)); } catch (Exception e) { s.append(month); }

      s.append('-').append(year).append(' ');

      if (hour < 10) s.append('0');
      s.append(hour).append(':');
      if (min < 10) s.append('0');
      s.append(min).append(':');
      if (sec < 10) s.append('0');
      s.append(sec).append(' ');

      // The weekday is passed unchanged, and if it is out of range the weekday is simply left off.
      try { s.append(BWeekday.make(wday).getShortDisplayTag(null)); } catch (Exception e) {}

      return s.toString();
    }
    catch (Exception e)
    {
      // Any failure reading the properties makes the whole string "Error".
      e.printStackTrace();
      return "Error";
    }
  }

//endregion Updates

//region Fields

  static BFont bold = Theme.widget().getBoldText();

  /**
   * The "cur" fields are read-only text showing device state and the "desired" fields hold user
   * edits; all are created in doLoadValue.
   */
  BTextField curTime;
  BWbFieldEditor desiredTime;

  BTextField curTimeZone;
  BWbFieldEditor desiredTimeZone;

  BTextField curOffset;
  BTextField desiredOffset;

  BTextField curMode;
  /**
   * This group holds modeOs and modeConfig, and doSaveValue reads modeOs to decide the new
   * osUtcOffset value.
   */
  ToggleCommandGroup desiredMode;
  ToggleCommand modeOs;
  ToggleCommand modeConfig;

//endregion Fields

}
