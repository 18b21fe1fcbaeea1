// Plain stand-in for the Niagara host (Workbench): a scrolling view of one content widget.
package javax.baja.ui.pane;

import javax.baja.gx.BBrush;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BScrollBarPolicy;

public class BScrollPane extends BWidget
{
  public static final Property content = newProperty(0, new BNullWidget(), null);
  public static final Property viewportBackground = newProperty(0, BBrush.NULL, null);
  public static final Property borderPolicy = newProperty(0, BScrollBarPolicy.asNeeded, null);

  public static final Type TYPE = Sys.loadType(BScrollPane.class);
  public Type getType() { return TYPE; }

  public BScrollPane() {}
  public BScrollPane(BWidget content) { setContent(content); }

  public BWidget getContent() { return (BWidget)get(content); }
  public void setContent(BWidget w) { setChild(content, w); }
  public BBrush getViewportBackground() { return (BBrush)get(viewportBackground); }
  public void setViewportBackground(BBrush v) { set(viewportBackground, v, null); }
  public BScrollBarPolicy getBorderPolicy() { return (BScrollBarPolicy)get(borderPolicy); }
  public void setBorderPolicy(BScrollBarPolicy v) { set(borderPolicy, v, null); }
}
