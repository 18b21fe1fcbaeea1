package com.zenvalia.sedonanet.schedule;

import com.zenvalia.sedonanet.BTeltariaDevice;
import com.zenvalia.sedonanet.BTeltariaNetwork;
import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.datatypes.BSoxComponent;

import javax.baja.driver.schedule.BScheduleExport;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.schedule.BTimeSchedule;
import javax.baja.schedule.BWeekSchedule;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BTime;
import javax.baja.sys.BValue;
import javax.baja.sys.BWeekday;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

import teltaria.util.Version;

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(name = "teltariaComponentId", type = "int", defaultValue = "-1"),
        @NiagaraProperty(name = "schedule", type = "BTeltariaBooleanSchedule", defaultValue = "new BTeltariaBooleanSchedule()")
})
@NiagaraAction(name = "fire")
public class BTeltariaScheduleExport extends BScheduleExport {

    //TeltariaComponentId
    public static final Property teltariaComponentId = newProperty(0, -1, null);

    public int getTeltariaComponentId () {
        return getInt(teltariaComponentId);
    }

    public void setTeltariaComponentId ( int v) {
        setInt(teltariaComponentId, v, null);
    }

    //Schedule
    public static final Property schedule = newProperty(0, new BTeltariaBooleanSchedule(), null);

    public BTeltariaBooleanSchedule getSchedule () {
        return (BTeltariaBooleanSchedule) get(schedule);
    }

    public void setSchedule ( BTeltariaBooleanSchedule v) {
        set(schedule, v, null);
    }

    //Fire
    public static final Action fire = newAction(0, null);

    public void fire () {
        invoke(fire, null, null);
    }

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BTeltariaScheduleExport.class);

    private Clock.Ticket ticket;

    public BTeltariaScheduleExport() {
    }

    // Used by makeExport to bind the new export to the supervisor schedule's id.
    public BTeltariaScheduleExport(String supervisorId) {
        setSupervisorId(supervisorId);
    }

    public boolean isParentLegal(BComponent parent) {
        return parent instanceof BTeltariaScheduleDeviceExt;
    }

    @Override
    public void started() throws Exception {
        super.started();
        setFlags(getSlot("supervisorId"), Flags.HIDDEN | Flags.READONLY);

        // The link is added only when no slot of that name exists yet. This keeps restarts from
        // stacking duplicate links from lastModified to fire.
        if (get("autoFireLink") == null) {
            add("autoFireLink", makeLink(getSchedule(), BTeltariaBooleanSchedule.lastModified, fire, null));
        }
    }

    public void changed(Property property, Context context) {
        if (property == teltariaComponentId) {
            // Clears the recorded subordinate version, so the last export no longer counts once
            // the target component changes.
            setSubordinateVersion(BAbsTime.DEFAULT);

            // execute immediately only if we are already running and connected to Device
            if (isRunning() && ((BTeltariaDevice)getDevice()).getSoxClient().isOperational())
                execute();
        }
    }

    public BAbstractSchedule getSupervisor() {
        // The first child BBooleanSchedule is the supervisor. Having no such child is an error,
        // not a null result.
        BBooleanSchedule[] children = getChildren(BBooleanSchedule.class);

        if (children.length > 0) {
            return children[0];
        }

        throw new BajaRuntimeException("No child schedule");
    }

    // Execution is queued on the network's async invocation queue rather than run on the caller's
    // thread. No future is returned.
    protected IFuture postExecute ( Action action, BValue arg, Context cx) {
        ((BTeltariaNetwork)getNetwork()).postAsync(new Invocation(this, action, arg, cx));
        return null;
    }

    // executed on BNetwork thread
    public void doExecute() {
        executeInProgress();

        try {
            BSoxClient client = ((BTeltariaDevice)getDevice()).getSoxClient();

            int compId = getTeltariaComponentId();
            // A negative id, including the default -1, means no target has been set yet, and the
            // export fails.
            if (compId < 0)
                throw new Exception("Invalid teltaria component ID");

            if (client.getDeviceSchema() == null)
                throw new Exception("Schema from device not read");

            BSoxComponent c = client.loadComp(compId);
            if (c == null)
                throw new Exception("Can't load schedule component from device");

            // cache
            client.cacheComp(c);

            // figure out what type of schedule comp is
            // default to 28 periods, used for ontrolTime::WeeklySchedule
            int periodCount = 28;

            // default index of the first period property
            int propID = 3;

            // teltaria Type
            teltaria.Type sType = c.getTeltariaType();
            String compTypeName = sType.name;

            // Type names of the form boolScheduleN carry the period count after the 12-character
            // prefix. For example, boolSchedule8 gives 8 periods.
            if (compTypeName.startsWith("boolSchedule")) {
                // for boolSchedule<N> get number of periods from type name
                periodCount = Integer.parseInt(compTypeName.substring(12));

                // for kit versions above 1.0.1, the first period property is at index 4 instead of 3
                if (sType.kit.manifest.version.compareTo(new Version("1.0.1")) > 0) {
                    // Each period uses three consecutive properties: start, stop and day. With 28
                    // periods starting at index 3, the writes cover slots 3 to 86.
                    propID = 4;
                }
            }
            // ontrolTime::WeeklySchedule is the only other supported type
            else if (!sType.is(client.getDeviceSchema().type("ontrolTime::WeeklySchedule"))) {
                throw new Exception("Invalid Component Type");
            }

            BTeltariaBooleanSchedule  sch  = getSchedule();

            // save number of periods
            sch.setPeriodCount(periodCount);

            // lease the schedule before using it
            sch.lease();

            // index 1 of the schedules holds the week schedule
            BWeekSchedule weekschedule = (BWeekSchedule) sch.getSchedule().getSchedules()[1];

            // walk through all the week days and intervals to output schedule
            int sentIntervals = 0;

            // Days run from 0 to 6. Both loops stop once periodCount active intervals have been
            // sent, so later intervals are dropped.
            for (int dayofweek = 0; dayofweek < 7 && sentIntervals < periodCount; dayofweek++) {
                // get the day's time intervals in order
                BTimeSchedule[] timesch = weekschedule.get(BWeekday.make(dayofweek)).getTimesInOrder();
                int intervalCount = timesch.length;

                for (int j = 0; j < intervalCount; j++) {
                    // start and stop as minutes after midnight; a finish at midnight means the end of the day
                    int start = minsAfterMidnight(timesch[j].getStart());
                    int stop = minsAfterMidnight(timesch[j].getFinish());
                    // A finish of 00:00 means the interval runs to the end of the day, so it is
                    // sent as 1439 (23:59).
                    if (stop == 0) stop = 1439;

                    // If the period is active, send its properties, in the order of start, end, dayofWeek, and increment the properties counter.

                    boolean effectiveValue = ((BStatusBoolean) timesch[j].getEffectiveValue()).getValue();

                    // Only intervals whose effective value is true take up a period. False
                    // intervals are skipped and use no properties.
                    if (effectiveValue) {
                        client.executeWriteProperty(compId, propID++, teltaria.Short.make(start));
                        client.executeWriteProperty(compId, propID++, teltaria.Short.make(stop));
                        client.executeWriteProperty(compId, propID++, teltaria.Byte.make(dayofweek));
//                              If you've reached the scheduler's limit, quit.
                        if (++sentIntervals >= periodCount)
                            break;
                    }
                } // for intervalCount
            } // for dayofweek

            // send zeros for any remaining inactive periods
            teltaria.Short sedShortZero = teltaria.Short.make(0);

            // Unused periods are filled with zeros so no entries from an earlier export remain.
            // With 5 active intervals out of 28, 23 zero triples are written.
            while (sentIntervals < periodCount) {
                client.executeWriteProperty(compId, propID++, sedShortZero);
                client.executeWriteProperty(compId, propID++, sedShortZero);
                client.executeWriteProperty(compId, propID++, sedShortZero);
                sentIntervals++;
            }

            // The subordinate version is only recorded after every property write has completed
            // without an exception.
            setSubordinateVersion(BTeltariaScheduleDeviceExt.getVersionOf(getSupervisor()));
            executeOk();
        } catch (Exception e) {
            // Any failure ends the export with its message. Properties already written to the
            // device stay as they were sent.
            executeFail(e.getMessage());
        }
    }


    public void doFire() {
        // Rapid schedule edits are combined: each fire cancels the pending execute and starts a
        // new one-second timer.
        if (ticket != null) ticket.cancel();
        ticket = Clock.schedule(this, BRelTime.make(1000), execute, null);
    }

    private int minsAfterMidnight (BTime time) {
        // For example, 13:30 gives 60 * 13 + 30 = 810. Seconds are ignored.
        return 60 * time.getHour() + time.getMinute();
    }

}
