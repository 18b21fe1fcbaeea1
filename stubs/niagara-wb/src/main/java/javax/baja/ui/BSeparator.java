// Plain stand-in for the Niagara host (Workbench): a separator line (also a menu separator).
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSeparator extends BWidget
{
  public static final Type TYPE = Sys.loadType(BSeparator.class);
  public Type getType() { return TYPE; }

  public BSeparator() {}
}
