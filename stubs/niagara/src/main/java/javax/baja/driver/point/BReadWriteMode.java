// Plain stand-in for the Niagara host (not the real API): whether a proxy reads and/or writes.
package javax.baja.driver.point;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BReadWriteMode extends BFrozenEnum
{
  public static final BReadWriteMode readonly = new BReadWriteMode(0), readWrite = new BReadWriteMode(1), writeonly = new BReadWriteMode(2);
  public static final BReadWriteMode DEFAULT = readonly;
  public static final Type TYPE = Sys.loadType(BReadWriteMode.class);
  public Type getType() { return TYPE; }

  private BReadWriteMode(int ordinal) { super(ordinal); }
}
