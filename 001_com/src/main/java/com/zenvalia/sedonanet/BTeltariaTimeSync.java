/*
 * Keeps a Teltaria device's system clock matched to the station clock, under a parent that must be
 * a BTeltariaDevice, since the Sox client is taken from it. Switching timeSyncEnabled on while the
 * component runs calls initialize, which reads the setSysClock slot id from the device schema and
 * sends a service query. The query's reply fills in the DateTimeService component id. Only once
 * both ids are positive does the syncTime action invoke that slot with the current time. Each Sox
 * reply comes back through processSuccess or processError, which stamp the sync or failure
 * properties.
 */
package com.zenvalia.sedonanet;

import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.comm.ISoxTransactionListener;
import com.zenvalia.sedonanet.message.SoxMessage;
import com.zenvalia.sedonanet.message.rsp.SoxQueryServiceResponse;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BMonth;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;

import teltaria.Kit;
import teltaria.Slot;

/**
 * BTeltariaTimeSync is a component to synchronize Teltaria device time with
 * the station's clock when the syncTime action is called.
 * <p>
 * The Teltaria device must have a datetime kit installed with a
 * DateTimeService component with a setSysClock slot, in order
 * for the action to take place.
 */
@NiagaraType
@NiagaraProperties
  ({  @NiagaraProperty(  name = "timeSyncEnabled",
                         type = "boolean",
                         defaultValue = "false"),

      @NiagaraProperty(  name = "timeOfLastSync",
                         type = "BAbsTime",
                         defaultValue = "BAbsTime.DEFAULT",
                         flags = Flags.TRANSIENT | Flags.READONLY),

      @NiagaraProperty(  name = "timeOfLastFail",
                         type = "BAbsTime",
                         defaultValue = "BAbsTime.DEFAULT",
                         flags = Flags.TRANSIENT | Flags.READONLY),

      @NiagaraProperty(  name = "lastFailCause",
                         type = "String",
                         defaultValue = "new String()",
                         flags = Flags.TRANSIENT | Flags.READONLY),

      @NiagaraProperty(  name = "dateTimeServiceCompId",
                         type = "int",
                         defaultValue = "-1",
                         flags = Flags.TRANSIENT | Flags.READONLY),

      @NiagaraProperty(  name = "setSysClockSlotId",
                         type = "int",
                         defaultValue = "-1",
                         flags = Flags.TRANSIENT | Flags.READONLY),

  })

@NiagaraAction
  ( name = "syncTime"
  )

public class BTeltariaTimeSync extends BComponent implements ISoxTransactionListener{

  public boolean getTimeSyncEnabled() { return getBoolean(timeSyncEnabled); }
  public void setTimeSyncEnabled(boolean v) { setBoolean(timeSyncEnabled, v, null); }
  /**
   * time syncing enabled
   */
  public static final Property timeSyncEnabled = newProperty(0, false, null);

  public BAbsTime getTimeOfLastSync() { return (BAbsTime) get(timeOfLastSync); }
  public void setTimeOfLastSync(BAbsTime v) { set(timeOfLastSync, v, null); }
  /**
   * the time the last sync was executed
   */
  public static final Property timeOfLastSync = newProperty(Flags.TRANSIENT | Flags.READONLY, BAbsTime.DEFAULT, null);

  public BAbsTime getTimeOfLastFail() { return (BAbsTime) get(timeOfLastFail); }
  public void setTimeOfLastFail(BAbsTime v) { set(timeOfLastFail, v, null); }
  /**
   * time of last sync failure
   */
  public static final Property timeOfLastFail = newProperty(Flags.TRANSIENT | Flags.READONLY, BAbsTime.DEFAULT, null);

  public String getLastFailCause() { return getString(lastFailCause); }
  public void setLastFailCause(String v) { setString(lastFailCause, v, null); }
  /**
   * cause of last sync failure
   */
  public static final Property lastFailCause = newProperty(Flags.TRANSIENT | Flags.READONLY, new String(), null);

  // The default of -1 marks the component as not yet found. Because the property is transient, it
  // is back to -1 after a restart until initialize runs again.
  public int getDateTimeServiceCompId() { return getInt(dateTimeServiceCompId); }
  public void setDateTimeServiceCompId(int v) { setInt(dateTimeServiceCompId, v, null); }
  /**
   * dateTimeService component Id in the Teltaria Device
   */
  public static final Property dateTimeServiceCompId = newProperty(Flags.TRANSIENT | Flags.READONLY, -1, null);

  // This is set from the schema before the service query is sent. If the query later fails, this
  // id can be valid while dateTimeServiceCompId is still -1.
  public int getSetSysClockSlotId() { return getInt(setSysClockSlotId); }
  public void setSetSysClockSlotId(int v) { setInt(setSysClockSlotId, v, null); }
  /**
   * setSysClockSlotId slot ID in the Teltaria Device
   */
  public static final Property setSysClockSlotId = newProperty(Flags.TRANSIENT | Flags.READONLY, -1, null);

  /**
   * Invoke the syncTime action.
   */
  public void syncTime() { invoke(syncTime, null, null); }
  public static final Action syncTime = newAction(0, null);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTeltariaTimeSync.class);

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

  /**
   * Handle change events.
   */
  public void changed(Property prop, Context cx)
  {
    // Changes made while the component is not running, such as during station load, do not start a
    // schema lookup.
    if (!isRunning()) return;
    if(prop == timeSyncEnabled ) {
      // Only turning the flag on starts a lookup. Turning it off keeps the stored ids, and
      // doSyncTime rechecks the flag on every call.
      if(getTimeSyncEnabled()) {
        initialize();
      }
    }
  }

  /**
   * Get the icon for this node.
   */
  public  BIcon getIcon() { return icon; }

  /**
   * Handler for syncTime action
   */
  public  void doSyncTime(Context cx)
  { 
      // If sync is disabled or the client is not operational, the action does nothing and records
      // no failure.
      if (getTimeSyncEnabled() && getSoxClient().isOperational()) {
        int compId = getDateTimeServiceCompId();
        int slotId = getSetSysClockSlotId();
        // Either id still at -1 means initialize has not finished, so no invoke is sent. An id of
        // 0 is also skipped.
        if( compId > 0 && slotId > 0) {
          BAbsTime now = BAbsTime.now();
          BAbsTime epoch = BAbsTime.make(2000, BMonth.january, 1, 0, 0, 0, 0, BTimeZone.UTC);
          // Worked example: if now is one second after the epoch, the difference is 1000 ms and
          // nanos is 1,000,000,000. A long of nanoseconds covers roughly 292 years from that
          // epoch.
          long epochMillis = epoch.getMillis();
          // nanoseconds since 2000-01-01 UTC
          long nanos = (now.getMillis() - epochMillis)*1000000L;
          // This component is passed as the listener, so the device's reply arrives in
          // processSuccess, whose non-query branch stamps timeOfLastSync.
          getSoxClient().invoke(this, compId, slotId, teltaria.Long.make(nanos));
        }
      }
  }

  //////////////////////////////////////////////////////////////////////////
  // Sox Transaction Listener
  //////////////////////////////////////////////////////////////////////////

  void initialize(){
    // Guards direct calls made while sync is disabled.
    if (!getTimeSyncEnabled()) {
      return;
    }
    try {
      // Any exception from here through the query request, such as a lookup of a missing kit, type
      // or slot, is caught below and recorded as one cause.
      Kit dtKit = getSoxClient().getDeviceSchema().kit("datetime");
      teltaria.Type dtSvcType = dtKit.type("DateTimeService");
      Slot setSysClock = dtSvcType.slot("setSysClock");
      // The slot id is stored before the query so that it is ready when the component id arrives.
      // The order of the two ids does not matter to doSyncTime.
      setSetSysClockSlotId(setSysClock.id);
      // The service is located by kit id and type id. The matching component ids come back in a
      // SoxQueryServiceResponse handled by processSuccess.
      getSoxClient().queryService(this, dtKit.id, dtSvcType.id);
    } catch(Exception e) {
      // The request is null because no Sox message exists for a schema lookup failure.
      processError(null, "no DateTimeService in Schema");
    }
  }

  public void processSuccess(SoxMessage response) {
    if( response instanceof SoxQueryServiceResponse ){
      // A query-service response is told apart from an invoke reply by its type. Only the first
      // component id returned is kept; an app without the service returns none.
      int[] compIds = ((SoxQueryServiceResponse) response).compIds;
      if (compIds.length == 0) { processError(null, "no DateTimeService in app"); return; }
      setDateTimeServiceCompId(compIds[0]);
    } else {
      // time sync was successful.
      setTimeOfLastSync(BAbsTime.now());
    }
  }

  // One recorder is shared by schema lookup failures, empty query results and failed Sox
  // transactions. It leaves both ids and the enabled flag unchanged, so a later failure simply
  // overwrites the time and cause.
  public void processError(SoxMessage request, String cause) {
    setTimeOfLastFail(BAbsTime.now());
    setLastFailCause(cause);
  }

  ////////////////////////////////////////////////////////////////
  // Utilities
  ////////////////////////////////////////////////////////////////

  private BSoxClient getSoxClient() { return ((BTeltariaDevice)getParent()).getSoxClient();}

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private static final BIcon icon = BIcon.std("clock.png");
}
