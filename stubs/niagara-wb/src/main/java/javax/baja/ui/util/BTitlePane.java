// Plain stand-in for the Niagara host (Workbench): a content widget under a title (with an optional icon name).
package javax.baja.ui.util;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;

public class BTitlePane extends BWidget
{
  public static final Property title = newProperty(0, "", null);
  public static final Property content = newProperty(0, new BNullWidget(), null);

  public static final Type TYPE = Sys.loadType(BTitlePane.class);
  public Type getType() { return TYPE; }

  public static BTitlePane makePane(String title, BWidget content) { return makePane(title, content, null); }

  public static BTitlePane makePane(String title, BWidget content, String icon)
  {
    BTitlePane p = new BTitlePane();
    p.setTitle(title);
    p.setContent(content);
    p.icon = icon;
    return p;
  }

  public BTitlePane() {}

  public String getTitle() { return getString(title); }
  public void setTitle(String v) { setString(title, v == null ? "" : v, null); }
  public BWidget getContent() { return (BWidget)get(content); }
  public void setContent(BWidget w) { setChild(content, w); }
  public String getIconName() { return icon; }

  private String icon;
}
