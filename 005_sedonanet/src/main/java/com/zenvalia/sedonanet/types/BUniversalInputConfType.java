/*
 * Holds the setup of one universal input as a Niagara struct: which kind of point it is, a display
 * range running from lowDisp to hiDisp, and an offset. Each value lives in its own property and is
 * read and written through the generated accessors. The typed constructor and make set all four
 * values in one call, and toString gives a one-line summary of the whole setting.
 */
package com.zenvalia.sedonanet.types;

import com.zenvalia.sedonanet.enums.BInputTypeEnum;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A class which holds the configuration settings for a universal input.
 */
@NiagaraType
@NiagaraProperties({
        // Defaults are Contact for the point type, 0 to 100 for the display range and 0 for the
        // offset; the Property fields below repeat these same defaults.
        @NiagaraProperty(name = "pointType", type = "BInputTypeEnum", defaultValue = "BInputTypeEnum.Contact"),
        @NiagaraProperty(name = "lowDisp", type = "float", defaultValue = "0F"),
        @NiagaraProperty(name = "hiDisp", type = "float", defaultValue = "100F"),
        @NiagaraProperty(name = "offset", type = "float", defaultValue = "0F")
})
public class BUniversalInputConfType extends BStruct {

    // Property "pointType"
    public static final Property pointType = newProperty(0, BInputTypeEnum.Contact, null);
    public BInputTypeEnum getPointType() {
        // The stored value is cast back to BInputTypeEnum, the type of both the property's default
        // and the setPointType argument.
        return (BInputTypeEnum) get(pointType);
    }
    public void setPointType(final BInputTypeEnum v_) {
        set(pointType, v_, null);
    }

    // Property "lowDisp"
    public static final Property lowDisp = newProperty(0, 0f, null);
    public float getLowDisp() {
        return getFloat(lowDisp);
    }
    public void setLowDisp(final float v_) {
        setFloat(lowDisp, v_, null);
    }

    // Property "hiDisp"
    public static final Property hiDisp = newProperty(0, 100f, null);
    public float getHiDisp() {
        return getFloat(hiDisp);
    }
    public void setHiDisp(final float v_) {
        setFloat(hiDisp, v_, null);
    }

    // Property "offset"
    public static final Property offset = newProperty(0, 0f, null);
    public float getOffset() {
        return getFloat(offset);
    }
    public void setOffset(final float v_) {
        setFloat(offset, v_, null);
    }

    // Type
    @Override
    public Type getType() {
        return TYPE;
    }
    public static final Type TYPE = Sys.loadType(BUniversalInputConfType.class);

    /**
     * Default constructor. Used for initializing a new struct
     */
    public BUniversalInputConfType() {

    }

    /**
     * Typed constructor. Used for creating and initializing a new struct with a set of parameters.
     */
    public BUniversalInputConfType(final BInputTypeEnum pointType, final float lowDisp, final float hiDisp, final float offset) {
        // Each setter overwrites the matching default, so every value passed here replaces the
        // defaults from the annotation.
        this.setPointType(pointType);
        this.setLowDisp(lowDisp);
        this.setHiDisp(hiDisp);
        this.setOffset(offset);
    }

    /**
     * Static factory method.
     */
    public static BUniversalInputConfType make(final BInputTypeEnum pointType, final float lowDisp, final float hiDisp, final float offset) {
        return new BUniversalInputConfType(pointType, lowDisp, hiDisp, offset);
    }

    @Override
    public String toString(final Context cx) {
        // Float fields print with a decimal point, so a default instance ends in "0.0-100.0,
        // offset=0.0" after the point type's own text.
        return getPointType() + ", " + getLowDisp() + "-" + getHiDisp() + ", offset=" + getOffset();
    }
}
