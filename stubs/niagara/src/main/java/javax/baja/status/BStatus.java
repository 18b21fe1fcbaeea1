// Plain stand-in for the Niagara host (not the real API): status bits of a value or component.
package javax.baja.status;

import javax.baja.data.BIDataValue;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BStatus extends BSimple implements BIDataValue
{
  public static final int DISABLED = 1, FAULT = 2, DOWN = 4, ALARM = 8, STALE = 16, OVERRIDDEN = 32, NULL = 64, UNACKED_ALARM = 128;

  public static final BStatus ok = new BStatus(0);
  public static final BStatus disabled = new BStatus(DISABLED);
  public static final BStatus fault = new BStatus(FAULT);
  public static final BStatus down = new BStatus(DOWN);
  public static final BStatus stale = new BStatus(STALE);
  public static final BStatus overridden = new BStatus(OVERRIDDEN);
  public static final BStatus nullStatus = new BStatus(NULL);
  public static final BStatus DEFAULT = ok;
  public static final Type TYPE = Sys.loadType(BStatus.class);
  public Type getType() { return TYPE; }

  public static BStatus make(int bits) { return new BStatus(bits); }
  private BStatus(int bits) { this.bits = bits; }

  public int getBits() { return bits; }
  /**
   * Masks the same bits as isValid, so in this stub an alarm, overridden or unacked-alarm status
   * still counts as ok (BStatus.overridden.isOk() gives true), unlike Niagara, where isOk holds
   * only when no status bit is set.
   */
  public boolean isOk() { return (bits & (DISABLED | FAULT | DOWN | STALE | NULL)) == 0; }
  public boolean isValid() { return (bits & (DISABLED | FAULT | DOWN | STALE | NULL)) == 0; }
  public boolean isDisabled() { return (bits & DISABLED) != 0; }
  public boolean isFault() { return (bits & FAULT) != 0; }
  public boolean isDown() { return (bits & DOWN) != 0; }
  public boolean isStale() { return (bits & STALE) != 0; }
  public boolean isOverridden() { return (bits & OVERRIDDEN) != 0; }
  public boolean isNull() { return (bits & NULL) != 0; }

  public String toString()
  {
    if (bits == 0) return "{ok}";
    StringBuilder s = new StringBuilder("{");
    String[] names = { "disabled", "fault", "down", "alarm", "stale", "overridden", "null", "unackedAlarm" };
    for (int i = 0; i < names.length; i++) if ((bits & (1 << i)) != 0) s.append(s.length() > 1 ? "," : "").append(names[i]);
    return s.append("}").toString();
  }

  public boolean equals(Object o) { return o instanceof BStatus && ((BStatus)o).bits == bits; }
  public int hashCode() { return bits; }

  private final int bits;
}
