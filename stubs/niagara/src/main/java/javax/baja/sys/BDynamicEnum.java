// Plain stand-in for the Niagara host (not the real API): an ordinal with an optional range.
package javax.baja.sys;

public final class BDynamicEnum extends BEnum
{
  public static final BDynamicEnum DEFAULT = new BDynamicEnum(0, BEnumRange.DEFAULT);
  public static final Type TYPE = Sys.loadType(BDynamicEnum.class);
  public Type getType() { return TYPE; }

  public static BDynamicEnum make(int ordinal) { return new BDynamicEnum(ordinal, BEnumRange.DEFAULT); }
  public static BDynamicEnum make(int ordinal, BEnumRange range) { return new BDynamicEnum(ordinal, range == null ? BEnumRange.DEFAULT : range); }
  /** The first ordinal of the range. */
  public static BDynamicEnum make(BEnumRange range) { int[] o = range.getOrdinals(); return make(o.length == 0 ? 0 : o[0], range); }
  /** The same ordinal and range as another enum. */
  public static BDynamicEnum make(BEnum e) { return make(e.getOrdinal(), e.getRange()); }
  private BDynamicEnum(int ordinal, BEnumRange range) { this.ordinal = ordinal; this.range = range; }

  public int getOrdinal() { return ordinal; }
  public BEnumRange getRange() { return range; }
  /** An enum without a range stands for "none". */
  public boolean isNull() { return range.isNull(); }
  public boolean equals(Object o) { return o instanceof BDynamicEnum && ((BDynamicEnum)o).ordinal == ordinal; }
  public int hashCode() { return ordinal; }

  private final int ordinal;
  private final BEnumRange range;
}
