// Plain stand-in for the Niagara host (Workbench): when scroll bars (or the border) show.
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BScrollBarPolicy extends BFrozenEnum
{
  public static final BScrollBarPolicy asNeeded = new BScrollBarPolicy(0);
  public static final BScrollBarPolicy always = new BScrollBarPolicy(1);
  public static final BScrollBarPolicy never = new BScrollBarPolicy(2);
  public static final BScrollBarPolicy DEFAULT = asNeeded;

  public static final Type TYPE = Sys.loadType(BScrollBarPolicy.class);
  public Type getType() { return TYPE; }

  public static BScrollBarPolicy make(int ordinal) { return (BScrollBarPolicy)DEFAULT.getRange().get(ordinal, false); }
  public static BScrollBarPolicy make(String tag) { return (BScrollBarPolicy)DEFAULT.getRange().get(tag); }

  private BScrollBarPolicy(int ordinal) { super(ordinal); }
}
