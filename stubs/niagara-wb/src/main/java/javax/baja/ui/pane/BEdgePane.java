// Plain stand-in for the Niagara host (Workbench): a pane with top, bottom, left, right and center widgets.
package javax.baja.ui.pane;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;

public class BEdgePane extends BWidget
{
  public static final Property top = newProperty(0, new BNullWidget(), null);
  public static final Property bottom = newProperty(0, new BNullWidget(), null);
  public static final Property left = newProperty(0, new BNullWidget(), null);
  public static final Property right = newProperty(0, new BNullWidget(), null);
  public static final Property center = newProperty(0, new BNullWidget(), null);

  public static final Type TYPE = Sys.loadType(BEdgePane.class);
  public Type getType() { return TYPE; }

  public BEdgePane() {}

  public BEdgePane(BWidget top, BWidget bottom, BWidget left, BWidget right, BWidget center)
  {
    setTop(top);
    setBottom(bottom);
    setLeft(left);
    setRight(right);
    setCenter(center);
  }

  public BWidget getTop() { return (BWidget)get(top); }
  public void setTop(BWidget w) { setChild(top, w); }
  public BWidget getBottom() { return (BWidget)get(bottom); }
  public void setBottom(BWidget w) { setChild(bottom, w); }
  public BWidget getLeft() { return (BWidget)get(left); }
  public void setLeft(BWidget w) { setChild(left, w); }
  public BWidget getRight() { return (BWidget)get(right); }
  public void setRight(BWidget w) { setChild(right, w); }
  public BWidget getCenter() { return (BWidget)get(center); }
  public void setCenter(BWidget w) { setChild(center, w); }
}
