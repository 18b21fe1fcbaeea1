/*
 * Frozen Niagara enum with two orders for showing a date, day first (ordinal 0) or month first
 * (ordinal 1), with day first as the default. Both make overloads look the value up in the shared
 * enum range, through _dd_mm_yyyy.
 */
package com.zenvalia.ontrolTeltariaOx.enums;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BDayMonthOrderEnum extends BFrozenEnum
{
	public static final int DAY_FIRST = 0;
	public static final int MOUNTH_FIRST = 1;

	public static final BDayMonthOrderEnum _dd_mm_yyyy = new BDayMonthOrderEnum(DAY_FIRST);
	public static final BDayMonthOrderEnum _mm_dd_yyyy = new BDayMonthOrderEnum(MOUNTH_FIRST);

	@Override
	public Type getType()
	{
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BDayMonthOrderEnum.class);

	public static BDayMonthOrderEnum make(int ordinal)
	{
		// Any constant gives the same range, so _dd_mm_yyyy serves only to reach it. For example,
		// make(1) returns _mm_dd_yyyy.
		return (BDayMonthOrderEnum) _dd_mm_yyyy.getRange().get(ordinal, false);
	}

	public static BDayMonthOrderEnum make(String tag)
	{
		return (BDayMonthOrderEnum) _dd_mm_yyyy.getRange().get(tag);
	}

	private BDayMonthOrderEnum(int ordinal)
	{
		super(ordinal);
	}

	public static final BDayMonthOrderEnum DEFAULT = _dd_mm_yyyy;

}
