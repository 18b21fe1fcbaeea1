// Plain stand-in for the Niagara host (Workbench): an item of a menu.
package javax.baja.ui;

import javax.baja.gx.BImage;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BMenuItem extends BWidget
{
  public static final Property text = newProperty(0, "", null);
  public static final Property image = newProperty(0, BImage.NULL, null);

  public static final Type TYPE = Sys.loadType(BMenuItem.class);
  public Type getType() { return TYPE; }

  protected BMenuItem() {}

  public String getText() { return getString(text); }
  public void setText(String v) { setString(text, v == null ? "" : v, null); }
  public BImage getImage() { return (BImage)get(image); }
  public void setImage(BImage v) { set(image, v == null ? BImage.NULL : v, null); }

  /** The command the item runs, or null. */
  public Command getCommand() { return null; }

  public String toString() { return getClass().getSimpleName() + "(" + getText() + ")"; }
}
