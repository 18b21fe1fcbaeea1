/*
 * Schedule device extension for a Teltaria device that creates BTeltariaScheduleExport entries and
 * makes no import extensions. The updateSubordinates action walks this subtree and runs each
 * export in turn. scheduleUpdate delays that action, and a new request cancels the pending one.
 */
package com.zenvalia.sedonanet.schedule;

import com.zenvalia.sedonanet.BTeltariaDevice;
import com.tridium.util.ComponentTreeCursor;

import javax.baja.driver.schedule.BScheduleDeviceExt;
import javax.baja.driver.schedule.BScheduleExport;
import javax.baja.driver.schedule.BScheduleImportExt;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraAction(name = "updateSubordinates")
public class BTeltariaScheduleDeviceExt extends BScheduleDeviceExt {

    public static final Action updateSubordinates = newAction(0, null);

    public void updateSubordinates () {
        // The invoke call is dispatched to doUpdateSubordinates.
        invoke(updateSubordinates, null, null);
    }

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BTeltariaScheduleDeviceExt.class);

    /**
     * Stays null until the first scheduleUpdate call, then holds the pending timer.
     */
    Clock.Ticket scheduledUpdateTicket;

    /**
     * This extension may only live under a BTeltariaDevice.
     */
    public boolean isParentLegal (BComponent parent) {
        return parent instanceof BTeltariaDevice;
    }

    public BScheduleExport makeExport (String supervisorId) {
        return new BTeltariaScheduleExport(supervisorId);
    }

    public BScheduleImportExt makeImportExt () {
        // Returning null means this extension offers no schedule imports.
        return null;
    }

    public final void doUpdateSubordinates () {
        ComponentTreeCursor cursor = new ComponentTreeCursor(this, null);
        while (cursor.next(BTeltariaScheduleExport.class)) {
            BTeltariaScheduleExport export = (BTeltariaScheduleExport)cursor.get();
            // Calls doExecute directly, so the exports write one after another on the thread
            // running the action.
            export.doExecute();
        }
        cursor.close();
    }

    public void scheduleUpdate (int seconds) {
        // A request at 0s for 10 seconds followed by one at 2s for 5 seconds gives a single run at
        // 7s.
        if (scheduledUpdateTicket != null)
            scheduledUpdateTicket.cancel();
        scheduledUpdateTicket = Clock.schedule(this, BRelTime.makeSeconds(seconds), updateSubordinates, null);
    }

}
