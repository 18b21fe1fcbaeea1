// Plain stand-in for the Niagara host (not the real API): a small table of common units.
package javax.baja.units;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds a fixed table of common units by name; getUnit tries the name, then a symbol, and throws
 * UnitException when neither matches.
 */
public final class UnitDatabase
{
  private static final Map<String, BUnit> units = new LinkedHashMap<>();
  static
  {
    String[][] table = {
      { "second", "s" }, { "millisecond", "ms" }, { "minute", "min" }, { "hour", "h" }, { "day", "d" },
      { "celsius", "°C" }, { "fahrenheit", "°F" }, { "kelvin", "K" }, { "percent", "%" },
      { "volt", "V" }, { "millivolt", "mV" }, { "ampere", "A" }, { "milliampere", "mA" }, { "ohm", "Ω" },
      { "watt", "W" }, { "kilowatt", "kW" }, { "kilowatt hour", "kWh" }, { "hertz", "Hz" },
      { "meter", "m" }, { "liter", "L" }, { "pascal", "Pa" }, { "kilopascal", "kPa" }, { "bar", "bar" },
      { "lux", "lx" }, { "parts per million", "ppm" }, { "meters per second", "m/s" },
      { "cubic meters per hour", "m³/h" }, { "liters per second", "L/s" }, { "revolutions per minute", "rpm" }
    };
    for (String[] u : table) units.put(u[0], new BUnit(u[0], u[1]));
  }

  public static BUnit getUnit(String name)
  {
    BUnit u = units.get(name);
    if (u == null) for (BUnit x : units.values()) if (x.getSymbol().equals(name)) return x;
    if (u == null) throw new UnitException("Unknown unit: " + name);
    return u;
  }

  private UnitDatabase() {}
}
