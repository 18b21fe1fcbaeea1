/*
 * Defines a fixed Niagara enum of eight input kinds, with ordinals 0 to 7 in the order of the
 * annotation's range. The int constants give the ordinals and each shared instance wraps one. Both
 * make methods resolve values through the range held by Disable.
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
          @Range(value = "Disable"),
          @Range(value = "Contact"),
          @Range(value = "Pt1000"),
          @Range(value = "volt0_10"),
          @Range(value = "volt2_10"),
          @Range(value = "ResistanceLow"),
          @Range(value = "ResistanceHigh"),
          @Range(value = "Ntc10k3a1")

        }
)
public final class BInputTypeEnum extends BFrozenEnum
{

	// These ordinals follow the annotation order, so a new kind must take the next number both
	// here and in the range.
	public static final int DISABLE = 0;
	public static final int CONTACT = 1;
	public static final int PT_1000 = 2;
	public static final int VOLT_0_10 = 3;
	public static final int VOLT_2_10 = 4;
	public static final int RESISTANCE_LOW = 5;
	public static final int RESISTANCE_HIGH = 6;
	public static final int NTC_10K_3A_1 = 7;

	public static final BInputTypeEnum Disable = new BInputTypeEnum(DISABLE);
	public static final BInputTypeEnum Contact = new BInputTypeEnum(CONTACT);
	public static final BInputTypeEnum Pt1000 = new BInputTypeEnum(PT_1000);
	public static final BInputTypeEnum volt0_10 = new BInputTypeEnum(VOLT_0_10);
	public static final BInputTypeEnum volt2_10 = new BInputTypeEnum(VOLT_2_10);
	public static final BInputTypeEnum ResistanceLow = new BInputTypeEnum(RESISTANCE_LOW);
	public static final BInputTypeEnum ResistanceHigh = new BInputTypeEnum(RESISTANCE_HIGH);
	public static final BInputTypeEnum Ntc10k3a1 = new BInputTypeEnum(NTC_10K_3A_1);

	public static BInputTypeEnum make(int ordinal)
  {
    // Looks the ordinal up in the shared range; for example, make(2) yields Pt1000.
    return (BInputTypeEnum)Disable.getRange().get(ordinal, false);
  }

  public static BInputTypeEnum make(String tag)
  {
    // Looks up by the tag text in the range; for example, make("volt0_10") yields volt0_10.
    return (BInputTypeEnum)Disable.getRange().get(tag);
  }

  private BInputTypeEnum(int ordinal)
  {
    super(ordinal);
  }

  // This is declared after Disable, so static initialization has already set it; placed above
  // Disable it would be null.
  public static final BInputTypeEnum DEFAULT = Disable;

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInputTypeEnum.class);
//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
