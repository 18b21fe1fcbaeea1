/*
 * Holds the four parts of an IPv4 address as four int properties of a Niagara struct, so the
 * address can be kept, copied and edited as one slot value. The generated getters and setters read
 * and write each part through the struct's property table. The typed constructor and make fill all
 * four parts at once, and toString joins them with dots.
 */
package com.zenvalia.sedonanet.types;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A class to store the addres of a TeltariaNet device.
 */
@NiagaraType
@NiagaraProperties({
        // Each annotation entry matches one Property field and accessor pair below; all four
        // declare a default of 0 and attach BFacets.makeInt(1, 255) as facet metadata on the
        // property.
        @NiagaraProperty(name = "part1", type = "int", defaultValue = "0", facets = @Facet("BFacets.makeInt(1, 255)")),
        @NiagaraProperty(name = "part2", type = "int", defaultValue = "0", facets = @Facet("BFacets.makeInt(1, 255)")),
        @NiagaraProperty(name = "part3", type = "int", defaultValue = "0", facets = @Facet("BFacets.makeInt(1, 255)")),
        @NiagaraProperty(name = "part4", type = "int", defaultValue = "0", facets = @Facet("BFacets.makeInt(1, 255)"))
})
public class BIpV4Address extends BStruct {

    // Property "part1"
    public static final Property part1 = newProperty(0, 0, BFacets.makeInt(1, 255));
    public int getPart1() {
        return getInt(part1);
    }
    public void setPart1(final int v_) {
        // Passing a null context writes the part without any caller context attached to the
        // change.
        setInt(part1, v_, null);
    }

    // Property "part2"
    public static final Property part2 = newProperty(0, 0, BFacets.makeInt(1, 255));
    public int getPart2() {
        return getInt(part2);
    }
    public void setPart2(final int v_) {
        setInt(part2, v_, null);
    }

    // Property "part3"
    public static final Property part3 = newProperty(0, 0, BFacets.makeInt(1, 255));
    public int getPart3() {
        return getInt(part3);
    }
    public void setPart3(final int v_) {
        setInt(part3, v_, null);
    }

    // Property "part4"
    public static final Property part4 = newProperty(0, 0, BFacets.makeInt(1, 255));
    public int getPart4() {
        return getInt(part4);
    }
    public void setPart4(final int v_) {
        setInt(part4, v_, null);
    }

    // Type
    @Override
    public Type getType() {
        return TYPE;
    }
    // Sys.loadType looks up the registered Niagara type for this class; getType returns it so the
    // framework can tell what kind of struct an instance is.
    public static final Type TYPE = Sys.loadType(BIpV4Address.class);

    /**
     * Default constructor. Used for initializing a new struct
     */
    public BIpV4Address() {

    }

    /**
     * Typed constructor. Used for creating and initializing a new struct with a set of parameters.
     */
    public BIpV4Address(final int part1, final int part2, final int part3, final int part4) {
        // The four setters run in turn, so every part holds the given value once the constructor
        // returns.
        this.setPart1(part1);
        this.setPart2(part2);
        this.setPart3(part3);
        this.setPart4(part4);
    }

    /**
     * Static factory method.
     */
    public static BIpV4Address make(final int part1, final int part2, final int part3, final int part4) {
        return new BIpV4Address(part1, part2, part3, part4);
    }

    @Override
    public String toString(final Context cx) {
        return getPart1() + "." + getPart2() + "." + getPart3() + "." + getPart4();
    }
}
