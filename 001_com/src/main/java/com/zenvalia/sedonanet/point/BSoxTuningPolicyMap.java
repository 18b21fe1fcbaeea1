/*
 * Holds the Sox tuning policies for a network. It has a default policy that is a plain
 * BSoxTuningPolicy, plus polled and event presets built by the BSoxTuningPolicy factories. Each of
 * these policies accepts this map as its parent.
 */
package com.zenvalia.sedonanet.point;

import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
// DefaultPolicy is inherited from BTuningPolicyMap
@NiagaraProperties (
        {
                @NiagaraProperty( name = "soxPolled", type= "BSoxTuningPolicy", defaultValue = "BSoxTuningPolicy.makePolled()" ),
                @NiagaraProperty( name = "soxEvent", type = "BSoxTuningPolicy", defaultValue = "BSoxTuningPolicy.makeEvent()" )
        }
)
public class BSoxTuningPolicyMap extends BTuningPolicyMap {

    // A new BSoxTuningPolicy starts as Event, and unlike the presets its comm type is still
    // editable.
    public static final Property defaultPolicy = newProperty(0, new BSoxTuningPolicy(), null);

    // makePolled gives commType true with the slot read-only.
    public static final Property soxPolled = newProperty(0, BSoxTuningPolicy.makePolled(), null);

    public BSoxTuningPolicy getSoxPolled () {
        return (BSoxTuningPolicy)get(soxPolled);
    }

    public void setSoxPolled( BSoxTuningPolicy v) {
        set(soxPolled, v, null);
    }

    // makeEvent gives commType false with the slot read-only.
    public static final Property soxEvent = newProperty(0, BSoxTuningPolicy.makeEvent(), null);

    public BSoxTuningPolicy getSoxEvent () {
        return (BSoxTuningPolicy)get(soxEvent);
    }

    public void setSoxEvent( BSoxTuningPolicy v) {
        set(soxEvent, v, null);
    }

    /////////////////////////////////////////////////////////////////////
    //TYPE
    /////////////////////////////////////////////////////////////////////
    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BSoxTuningPolicyMap.class);
}
