/*
 * Defines a fixed Niagara enum of I/O kinds whose ordinals are 0 for None and 101 to 105 for the
 * rest, set explicitly in the annotation's range. The int constants hold those ordinals and the
 * shared instances wrap them. The make methods resolve values through the range held by None.
 */
package com.zenvalia.sedonanet.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
  range = 
   {
     @Range(value = "None"),
 		 @Range(value = "Volt0_10Out", ordinal = 101),
 		 @Range(value = "Volt2_10Out", ordinal = 102),
 		 @Range(value = "ContactIn",   ordinal = 103),
 		 @Range(value = "DigitalOut",  ordinal = 104),
 		 @Range(value = "PulseIn",     ordinal = 105)
   }
)
public final class BOutputTypeEnum extends BFrozenEnum
{

	public static final int NONE = 0;
	// Ordinals 1 to 100 belong to no member, and each value here must match its ordinal attribute
	// in the range.
	public static final int VOLT_0_10OUT = 101;
	public static final int VOLT_2_10OUT = 102;
	public static final int CONTACT_IN = 103;
	public static final int DIGITAL_OUT = 104;
	public static final int PULSE_IN = 105;

	public static final BOutputTypeEnum None = new BOutputTypeEnum(NONE);
	public static final BOutputTypeEnum Volt0_10Out = new BOutputTypeEnum(VOLT_0_10OUT);
	public static final BOutputTypeEnum Volt2_10Out = new BOutputTypeEnum(VOLT_2_10OUT);
	public static final BOutputTypeEnum ContactIn = new BOutputTypeEnum(CONTACT_IN);
	public static final BOutputTypeEnum DigitalOut = new BOutputTypeEnum(DIGITAL_OUT);
	public static final BOutputTypeEnum PulseIn = new BOutputTypeEnum(PULSE_IN);

	public static BOutputTypeEnum make(int ordinal)
  {
    // Looks the ordinal up in the shared range; for example, make(104) yields DigitalOut.
    return (BOutputTypeEnum)None.getRange().get(ordinal, false);
  }

  public static BOutputTypeEnum make(String tag)
  {
    // Looks up by the tag; for example, make("PulseIn") yields PulseIn.
    return (BOutputTypeEnum)None.getRange().get(tag);
  }

  private BOutputTypeEnum(int ordinal)
  {
    super(ordinal);
  }

  // This is set after None is initialized, so it is never null.
  public static final BOutputTypeEnum DEFAULT = None;

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOutputTypeEnum.class);
//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
