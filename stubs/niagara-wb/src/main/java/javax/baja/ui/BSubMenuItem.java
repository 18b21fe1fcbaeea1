// Plain stand-in for the Niagara host (Workbench): a menu item that opens a sub menu.
package javax.baja.ui;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSubMenuItem extends BMenuItem
{
  public static final Property menu = newProperty(0, new BMenu(), null);

  public static final Type TYPE = Sys.loadType(BSubMenuItem.class);
  public Type getType() { return TYPE; }

  public BSubMenuItem() {}
  public BSubMenuItem(BMenu menu) { this(menu.getText(), menu); }
  public BSubMenuItem(String text, BMenu menu) { setText(text); setMenu(menu); }

  public BMenu getMenu() { return (BMenu)get(menu); }
  public void setMenu(BMenu m) { setChild(menu, m == null ? new BMenu() : m); }
}
