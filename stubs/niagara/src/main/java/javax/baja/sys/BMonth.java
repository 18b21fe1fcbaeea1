// Plain stand-in for the Niagara host (not the real API): month of the year (january = 0).
package javax.baja.sys;

public final class BMonth extends BFrozenEnum
{
  public static final BMonth january = new BMonth(0), february = new BMonth(1), march = new BMonth(2),
    april = new BMonth(3), may = new BMonth(4), june = new BMonth(5), july = new BMonth(6),
    august = new BMonth(7), september = new BMonth(8), october = new BMonth(9),
    november = new BMonth(10), december = new BMonth(11);
  public static final BMonth DEFAULT = january;
  public static final Type TYPE = Sys.loadType(BMonth.class);
  public Type getType() { return TYPE; }

  public static BMonth make(int ordinal) { return (BMonth)january.getRange().get(ordinal, false); }
  private BMonth(int ordinal) { super(ordinal); }

  /** 1 for january ... 12 for december. */
  public int getMonthOfYear() { return getOrdinal() + 1; }
  /** "Jan" ... "Dec". */
  public String getShortDisplayTag(Context cx) { String t = getTag(); return Character.toUpperCase(t.charAt(0)) + t.substring(1, 3); }
}
