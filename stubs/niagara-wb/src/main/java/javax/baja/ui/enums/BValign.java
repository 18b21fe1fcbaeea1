// Plain stand-in for the Niagara host (Workbench): vertical alignment.
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BValign extends BFrozenEnum
{
  public static final BValign top = new BValign(0);
  public static final BValign center = new BValign(1);
  public static final BValign bottom = new BValign(2);
  public static final BValign fill = new BValign(3);
  public static final BValign DEFAULT = top;

  public static final Type TYPE = Sys.loadType(BValign.class);
  public Type getType() { return TYPE; }

  public static BValign make(int ordinal) { return (BValign)DEFAULT.getRange().get(ordinal, false); }
  public static BValign make(String tag) { return (BValign)DEFAULT.getRange().get(tag); }

  private BValign(int ordinal) { super(ordinal); }
}
