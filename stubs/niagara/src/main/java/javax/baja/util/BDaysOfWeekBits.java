// Plain stand-in for the Niagara host (not the real API): a set of weekdays (bit n = BWeekday n).
package javax.baja.util;

import javax.baja.sys.BSimple;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BDaysOfWeekBits extends BSimple
{
  public static final BDaysOfWeekBits DEFAULT = new BDaysOfWeekBits(0x7f);
  public static final Type TYPE = Sys.loadType(BDaysOfWeekBits.class);
  public Type getType() { return TYPE; }

  public static BDaysOfWeekBits make(int bits) { return new BDaysOfWeekBits(bits); }
  private BDaysOfWeekBits(int bits) { this.bits = bits; }

  public int getBits() { return bits; }
  public boolean includes(BWeekday day) { return (bits & (1 << day.getOrdinal())) != 0; }
  public String toString() { return Integer.toBinaryString(bits); }

  private final int bits;
}
