// Plain stand-in for the Niagara host (Workbench): how a button is drawn.
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BButtonStyle extends BFrozenEnum
{
  public static final BButtonStyle normal = new BButtonStyle(0);
  public static final BButtonStyle toolBar = new BButtonStyle(1);
  public static final BButtonStyle hyperlink = new BButtonStyle(2);
  public static final BButtonStyle DEFAULT = normal;

  public static final Type TYPE = Sys.loadType(BButtonStyle.class);
  public Type getType() { return TYPE; }

  public static BButtonStyle make(int ordinal) { return (BButtonStyle)DEFAULT.getRange().get(ordinal, false); }
  public static BButtonStyle make(String tag) { return (BButtonStyle)DEFAULT.getRange().get(tag); }

  private BButtonStyle(int ordinal) { super(ordinal); }
}
