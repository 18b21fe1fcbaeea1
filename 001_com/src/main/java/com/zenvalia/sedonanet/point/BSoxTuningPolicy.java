/*
 * Defines a tuning policy for Sox points that adds a comm type flag, where true means Poll and
 * false means Event, and a subscribe repeat time that defaults to 300 seconds. The makePolled and
 * makeEvent factories build preset policies and mark their comm type slot read-only. A policy may
 * only sit under a BSoxTuningPolicyMap. isPoll and isEvent both read the same boolean, so exactly
 * one of them is true.
 */
package com.zenvalia.sedonanet.point;

import javax.baja.driver.point.BTuningPolicy;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties(
        {
                @NiagaraProperty(name = "commType", type = "boolean", defaultValue = "false", facets = {@Facet(name = "BFacets.TRUE_TEXT", value = "\"Poll\""), @Facet(name = "BFacets.FALSE_TEXT", value = "\"Event\"")}),
                @NiagaraProperty(name = "soxSubscribeRepeatTime", type = "BRelTime", defaultValue = "BRelTime.makeSeconds(300)")
        }
)
public class BSoxTuningPolicy extends BTuningPolicy {

    // Declares maxWriteTime with a five-minute default and a min facet of zero.
    public static final Property maxWriteTime = newProperty(0, BRelTime.makeMinutes(5), BFacets.make("min", BRelTime.make(0)));

    /*
 The poll/event setting determines how new values get from this device into the system in the "up" direction.
*/
    public static final Property commType = newProperty(0, false, BFacets.make(BFacets.make("trueText", "Poll"), BFacets.make("falseText", "Event")));


    // True means Poll and false means Event, matching COMMTYPE_POLL and COMMTYPE_EVENT.
    public boolean getCommType() {
        return getBoolean(commType);
    }


    public void setCommType( boolean v) {
        setBoolean(commType, v, null);
    }

    // Defaults to 300 seconds and has no facets, so any BRelTime is accepted.
    public static final Property soxSubscribeRepeatTime = newProperty(0, BRelTime.makeSeconds(300), null);

    public BRelTime getSoxSubscribeRepeatTime () {
        return (BRelTime)get(soxSubscribeRepeatTime);
    }

    public void setSoxSubscribeRepeatTime ( BRelTime v){
        set(soxSubscribeRepeatTime, v, null);
    }

    /////////////////////////////////////////////////////////////////////
    //TYPE
    /////////////////////////////////////////////////////////////////////
    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BSoxTuningPolicy.class);

    public static final boolean COMMTYPE_POLL = true;
    public static final boolean COMMTYPE_EVENT = !COMMTYPE_POLL;

    ///////////////////////////////////////////////////////////////////////
    // new static methods
    ///////////////////////////////////////////////////////////////////////

    public static BSoxTuningPolicy makePolled () {

        BSoxTuningPolicy policy = new BSoxTuningPolicy();
        // Sets Poll first, then makes the slot read-only, so this preset keeps its comm type.
        policy.setCommType(COMMTYPE_POLL);
        policy.setFlags(commType, Flags.READONLY);

        return policy;
    }

    public static BSoxTuningPolicy makeEvent () {

        BSoxTuningPolicy policy = new BSoxTuningPolicy();
        // Leaves commType at its default of false, which is Event, and only locks the slot.
        policy.setFlags(commType, Flags.READONLY);

        return policy;
    }

    ///////////////////////////////////////////////////////////////////////
    // Naming
    ///////////////////////////////////////////////////////////////////////

    public boolean isParentLegal(BComponent comp) {
        // Any other parent, including a plain BTuningPolicyMap, is rejected.
        return comp instanceof BSoxTuningPolicyMap;
    }

    @Override
    public void changed (Property property, Context context) {
        super.changed(property, context);

        if (!isRunning())
            return;
    }

    public boolean isEvent() {
        // The inverse of isPoll, because a false comm type means Event.
        return !getCommType();
    }

    public boolean isPoll() {
        return getCommType();
    }

}
