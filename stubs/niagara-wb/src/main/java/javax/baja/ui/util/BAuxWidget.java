// Plain stand-in for the Niagara host (Workbench): a widget whose size and painting come from a Support object.
package javax.baja.ui.util;

import javax.baja.gx.BSize;
import javax.baja.gx.Graphics;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BAuxWidget extends BWidget
{
  public static final Type TYPE = Sys.loadType(BAuxWidget.class);
  public Type getType() { return TYPE; }

  /** Supplies the preferred size and the painting of an aux widget. */
  public static abstract class Support
  {
    public BSize getPreferredSize() { return BSize.DEFAULT; }
    public void paint(Graphics g, double width, double height) {}
    public BAuxWidget getWidget() { return widget; }
    BAuxWidget widget;
  }

  public BAuxWidget() {}

  public BAuxWidget(Support support)
  {
    this.support = support;
    support.widget = this;
  }

  public Support getSupport() { return support; }

  public void computePreferredSize()
  {
    if (support != null) setPreferredSize(support.getPreferredSize());
  }

  public void paint(Graphics g)
  {
    if (support != null) support.paint(g, getWidth(), getHeight());
  }

  private Support support;
}
