// Plain stand-in for the Niagara host (not the real API): a unit conversion scheme; none is in use here, so every unit is its own desired unit.
package javax.baja.units;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BUnitConversion extends BFrozenEnum
{
  public static final BUnitConversion none = new BUnitConversion(0);
  public static final BUnitConversion metric = new BUnitConversion(1);
  public static final BUnitConversion english = new BUnitConversion(2);
  public static final BUnitConversion DEFAULT = none;
  public static final Type TYPE = Sys.loadType(BUnitConversion.class);
  public Type getType() { return TYPE; }

  public static BUnitConversion make(int ordinal) { return (BUnitConversion)none.getRange().get(ordinal, false); }
  private BUnitConversion(int ordinal) { super(ordinal); }

  public BUnit getDesiredUnit(BUnit unit) { return unit; }
}
