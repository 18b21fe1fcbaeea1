/*
 * Frozen Niagara enum picking a shape outline, rectangle (0) or ellipse (1), with rectangle as the
 * default. Lookups by ordinal or by tag go through the range reached from the rectangle constant.
 */
package com.zenvalia.ontrolTeltariaOx.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BShapeEnum extends BFrozenEnum
{
	public static final int RECTANGLE = 0;
	public static final int ELLIPSE = 1;

	public static final BShapeEnum rectangle = new BShapeEnum(RECTANGLE);
	public static final BShapeEnum ellipse = new BShapeEnum(ELLIPSE);

	@Override
	public Type getType()
	{
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BShapeEnum.class);

	public static BShapeEnum make(int ordinal)
	{
		// For example, make(1) returns ellipse.
		return (BShapeEnum) rectangle.getRange().get(ordinal, false);
	}

	public static BShapeEnum make(String tag)
	{
		return (BShapeEnum) rectangle.getRange().get(tag);
	}

	private BShapeEnum(int ordinal)
	{
		super(ordinal);
	}

	public static final BShapeEnum DEFAULT = rectangle;

}
