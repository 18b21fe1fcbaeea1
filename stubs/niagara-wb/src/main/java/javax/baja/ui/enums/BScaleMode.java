// Plain stand-in for the Niagara host (Workbench): how a canvas scales its view.
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BScaleMode extends BFrozenEnum
{
  public static final BScaleMode none = new BScaleMode(0);
  public static final BScaleMode fit = new BScaleMode(1);
  public static final BScaleMode fitRatio = new BScaleMode(2);
  public static final BScaleMode zoom = new BScaleMode(3);
  public static final BScaleMode DEFAULT = none;

  public static final Type TYPE = Sys.loadType(BScaleMode.class);
  public Type getType() { return TYPE; }

  public static BScaleMode make(int ordinal) { return (BScaleMode)DEFAULT.getRange().get(ordinal, false); }
  public static BScaleMode make(String tag) { return (BScaleMode)DEFAULT.getRange().get(tag); }

  private BScaleMode(int ordinal) { super(ordinal); }
}
