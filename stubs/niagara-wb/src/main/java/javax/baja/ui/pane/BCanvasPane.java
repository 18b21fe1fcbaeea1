// Plain stand-in for the Niagara host (Workbench): child widgets at absolute layouts in a view of viewSize, scaled by the scale mode.
package javax.baja.ui.pane;

import javax.baja.gx.BBrush;
import javax.baja.gx.BSize;
import javax.baja.gx.BTransform;
import javax.baja.gx.Graphics;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScaleMode;
import javax.baja.ui.enums.BValign;

public class BCanvasPane extends BWidget
{
  public static final Property viewSize = newProperty(0, BSize.DEFAULT, null);
  public static final Property scale = newProperty(0, BScaleMode.none, null);
  public static final Property minScaleFactor = newProperty(0, 0.0, null);
  public static final Property maxScaleFactor = newProperty(0, 0.0, null);
  public static final Property halign = newProperty(0, BHalign.center, null);
  public static final Property valign = newProperty(0, BValign.center, null);
  public static final Property background = newProperty(0, BBrush.NULL, null);

  public static final Type TYPE = Sys.loadType(BCanvasPane.class);
  public Type getType() { return TYPE; }

  public BCanvasPane() {}

  public BSize getViewSize() { return (BSize)get(viewSize); }
  public void setViewSize(BSize v) { set(viewSize, v, null); }
  public BScaleMode getScale() { return (BScaleMode)get(scale); }
  public void setScale(BScaleMode v) { set(scale, v, null); }
  public BBrush getBackground() { return (BBrush)get(background); }
  public void setBackground(BBrush v) { set(background, v, null); }

  /** The size of a canvas is its view size. */
  public double getWidth() { double w = super.getWidth(); return w > 0 ? w : getViewSize().width; }
  public double getHeight() { double h = super.getHeight(); return h > 0 ? h : getViewSize().height; }

  /** No scaling happens headless. */
  public BTransform getScaleTransform() { return BTransform.DEFAULT; }

  /**
   * Paints only the visible children, in child order, and never fills the background brush, unlike
   * Niagara's canvas pane, which paints its background before its children.
   */
  public void paint(Graphics g) { paintKids(g, true); }

  protected void paintKids(Graphics g, boolean clip)
  {
    for (BWidget w : getChildWidgets())
    {
      if (!w.isVisible()) continue;
      g.push();
      try { w.paint(g); }
      catch (Throwable t) { t.printStackTrace(); }
      finally { g.pop(); }
    }
  }
}
