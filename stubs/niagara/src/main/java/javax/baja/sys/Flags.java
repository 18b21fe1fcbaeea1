// Plain stand-in for the Niagara host (not the real API): slot flag bits.
package javax.baja.sys;

public final class Flags
{
  public static final int READONLY = 1;
  public static final int TRANSIENT = 2;
  public static final int HIDDEN = 4;
  public static final int DEFAULT_ON_CLONE = 8;
  public static final int EXECUTE_ON_CHANGE = 16;
  public static final int ASYNC = 32;
  public static final int SUMMARY = 64;
  public static final int OPERATOR = 128;
  public static final int CONFIRM_REQUIRED = 256;
  public static final int NO_AUDIT = 512;
  public static final int USER_DEFINED_1 = 8192;

  /**
   * Only five bits get an is-check here; Niagara's Flags also has checks such as isOperator and
   * isAsync.
   */
  public static boolean isReadonly(BComplex c, Slot s) { return (c.getFlags(s) & READONLY) != 0; }
  public static boolean isHidden(BComplex c, Slot s) { return (c.getFlags(s) & HIDDEN) != 0; }
  public static boolean isDefaultOnClone(BComplex c, Slot s) { return (c.getFlags(s) & DEFAULT_ON_CLONE) != 0; }
  public static boolean isTransient(BComplex c, Slot s) { return (c.getFlags(s) & TRANSIENT) != 0; }
  public static boolean isSummary(BComplex c, Slot s) { return (c.getFlags(s) & SUMMARY) != 0; }

  private Flags() {}
}
