// Plain stand-in for the Niagara host (not the real API): day of the week (sunday = 0).
package javax.baja.sys;

public final class BWeekday extends BFrozenEnum
{
  public static final BWeekday sunday = new BWeekday(0), monday = new BWeekday(1), tuesday = new BWeekday(2),
    wednesday = new BWeekday(3), thursday = new BWeekday(4), friday = new BWeekday(5), saturday = new BWeekday(6);
  public static final BWeekday DEFAULT = sunday;
  public static final Type TYPE = Sys.loadType(BWeekday.class);
  public Type getType() { return TYPE; }

  public static BWeekday make(int ordinal) { return (BWeekday)sunday.getRange().get(ordinal, false); }
  /** "Sun" ... "Sat". */
  public String getShortDisplayTag(Context cx) { String t = getTag(); return Character.toUpperCase(t.charAt(0)) + t.substring(1, 3); }
  private BWeekday(int ordinal) { super(ordinal); }
}
