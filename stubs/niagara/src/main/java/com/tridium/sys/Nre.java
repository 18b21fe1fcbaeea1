// Plain stand-in for the Niagara host (not the real API): runtime settings: the unit conversion in use (0 = none).
package com.tridium.sys;

public final class Nre
{
  public static int unitConversion = 0;

  private Nre() {}
}
