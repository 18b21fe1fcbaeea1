/*
 * Frozen Niagara enum for the date separator character, with ordinals 0 to 3 for slash, dot, dash
 * and space. The default is dot, not ordinal 0. The make overloads resolve ordinals or tags
 * through the range shared by all four constants.
 */
package com.zenvalia.ontrolTeltariaOx.enums;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BSeparatorCharEnum extends BFrozenEnum
{
	public static final int SLASH = 0;
	public static final int DOT = 1;
	public static final int DASH = 2;
	public static final int SPACE = 3;

	public static final BSeparatorCharEnum slash = new BSeparatorCharEnum(SLASH);
	public static final BSeparatorCharEnum dot = new BSeparatorCharEnum(DOT);
	public static final BSeparatorCharEnum dash = new BSeparatorCharEnum(DASH);
	public static final BSeparatorCharEnum space = new BSeparatorCharEnum(SPACE);

	@Override
	public Type getType()
	{
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BSeparatorCharEnum.class);

	public static BSeparatorCharEnum make(int ordinal)
	{
		// dot is used only to reach the shared range. For example, make(2) returns dash.
		return (BSeparatorCharEnum) dot.getRange().get(ordinal, false);
	}

	public static BSeparatorCharEnum make(String tag)
	{
		return (BSeparatorCharEnum) dot.getRange().get(tag);
	}

	private BSeparatorCharEnum(int ordinal)
	{
		super(ordinal);
	}

	/**
	 * DEFAULT is dot (ordinal 1), not slash, even though slash has ordinal 0.
	 */
	public static final BSeparatorCharEnum DEFAULT = dot;

}
