// Plain stand-in for the Niagara host (not the real API): boolean simple.
package javax.baja.sys;

import javax.baja.data.BIDataValue;

public final class BBoolean extends BSimple implements BIDataValue
{
  public static final BBoolean TRUE = new BBoolean(true);
  public static final BBoolean FALSE = new BBoolean(false);
  public static final BBoolean DEFAULT = FALSE;
  public static final Type TYPE = Sys.loadType(BBoolean.class);
  public Type getType() { return TYPE; }

  public static BBoolean make(boolean b) { return b ? TRUE : FALSE; }
  private BBoolean(boolean b) { this.b = b; }

  public boolean getBoolean() { return b; }
  public String toString() { return String.valueOf(b); }

  private final boolean b;
}
