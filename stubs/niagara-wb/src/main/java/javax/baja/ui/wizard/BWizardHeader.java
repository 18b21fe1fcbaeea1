// Plain stand-in for the Niagara host (Workbench): the header of a wizard page: an image, a title and a description.
package javax.baja.ui.wizard;

import javax.baja.gx.BImage;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BWizardHeader extends BWidget
{
  public static final Property image = newProperty(0, BImage.NULL, null);
  public static final Property title = newProperty(0, "", null);
  public static final Property description = newProperty(0, "", null);

  public static final Type TYPE = Sys.loadType(BWizardHeader.class);
  public Type getType() { return TYPE; }

  public BWizardHeader() {}

  public BWizardHeader(BImage image, String title, String description)
  {
    setImage(image);
    setTitle(title);
    setDescription(description);
  }

  public BImage getImage() { return (BImage)get(image); }
  public void setImage(BImage v) { set(image, v == null ? BImage.NULL : v, null); }
  public String getTitle() { return getString(title); }
  public void setTitle(String v) { setString(title, v == null ? "" : v, null); }
  public String getDescription() { return getString(description); }
  public void setDescription(String v) { setString(description, v == null ? "" : v, null); }
}
