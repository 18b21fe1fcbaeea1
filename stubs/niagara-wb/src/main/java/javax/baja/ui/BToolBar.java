// Plain stand-in for the Niagara host (Workbench): a row of buttons (its child widgets).
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BToolBar extends BWidget
{
  public static final Type TYPE = Sys.loadType(BToolBar.class);
  public Type getType() { return TYPE; }

  public BToolBar() {}
}
