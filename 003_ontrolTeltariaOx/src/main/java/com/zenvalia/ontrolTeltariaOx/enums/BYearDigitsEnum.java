/*
 * Frozen Niagara enum for how many digits of the year to show, four (ordinal 0) or two (ordinal
 * 1), with four as the default. The make overloads look values up in the range shared by both
 * constants.
 */
package com.zenvalia.ontrolTeltariaOx.enums;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BYearDigitsEnum extends BFrozenEnum
{
	public static final int FOUR = 0;
	public static final int TWO = 1;

	public static final BYearDigitsEnum four = new BYearDigitsEnum(FOUR);
	public static final BYearDigitsEnum two = new BYearDigitsEnum(TWO);

	@Override
	public Type getType()
	{
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BYearDigitsEnum.class);

	public static BYearDigitsEnum make(int ordinal)
	{
		// four is used only to reach the shared range. For example, make(1) returns two.
		return (BYearDigitsEnum) four.getRange().get(ordinal, false);
	}

	public static BYearDigitsEnum make(String tag)
	{
		return (BYearDigitsEnum) four.getRange().get(tag);
	}

	private BYearDigitsEnum(int ordinal)
	{
		super(ordinal);
	}

	public static final BYearDigitsEnum DEFAULT = four;

}
