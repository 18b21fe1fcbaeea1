// Plain stand-in for the Niagara host (not the real API): a unit of measure, known by name.
package javax.baja.units;

import javax.baja.data.BIDataValue;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BUnit extends BSimple implements BIDataValue
{
  public static final BUnit DEFAULT = new BUnit("null", "");
  public static final BUnit NULL = DEFAULT;
  public static final Type TYPE = Sys.loadType(BUnit.class);
  public Type getType() { return TYPE; }

  BUnit(String name, String symbol) { this.name = name; this.symbol = symbol; }

  /** A unit of the unit database by name or symbol. */
  public static BUnit getUnit(String name) { return UnitDatabase.getUnit(name); }

  public String getUnitName() { return name; }
  public String getSymbol() { return symbol; }
  public boolean isNull() { return name.equals("null"); }
  /** Converts a value to another unit (only the same unit here). */
  public double convertTo(BUnit to, double value) { return value; }
  public String toString() { return name; }
  public boolean equals(Object o) { return o instanceof BUnit && ((BUnit)o).name.equals(name); }
  public int hashCode() { return name.hashCode(); }

  private final String name, symbol;
}
