// Plain stand-in for the Niagara host (Workbench): base of all headless widgets. A widget is a
// component; its children are its widget-valued properties. Nothing is painted: repaint() runs
// paint() with a graphics that draws nothing. A widget tree runs (start()) while it is shown in a
// shell or an open dialog, so the links made with linkTo fire.
package javax.baja.ui;

import javax.baja.gx.BSize;
import javax.baja.gx.Graphics;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;

public class BWidget extends BComponent
{
  public static final Property enabled = newProperty(0, true, null);
  public static final Property visible = newProperty(0, true, null);
  public static final Property layout = newProperty(0, BLayout.DEFAULT, null);

  public static final Type TYPE = Sys.loadType(BWidget.class);
  public Type getType() { return TYPE; }

  public BWidget() {}

  public boolean getEnabled() { return getBoolean(enabled); }
  public boolean isEnabled() { return getEnabled(); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public boolean getVisible() { return getBoolean(visible); }
  public boolean isVisible() { return getVisible(); }
  public void setVisible(boolean v) { setBoolean(visible, v, null); }

  public BLayout getLayout() { return (BLayout)get(layout); }
  public void setLayout(BLayout v) { set(layout, v, null); }

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  public BWidget getParentWidget()
  {
    BComplex p = getParent();
    return p instanceof BWidget ? (BWidget)p : null;
  }

  public BWidget[] getChildWidgets() { return getChildren(BWidget.class); }

  /** The shell (or dialog) this widget is shown in, or null. */
  public BWidgetShell getShell()
  {
    for (BComplex p = this; p != null; p = p.getParent())
      if (p instanceof BWidgetShell) return (BWidgetShell)p;
    return null;
  }

  /** Detaches a widget from its current parent so that it can be put somewhere else. */
  protected static <T extends BWidget> T detach(T w)
  {
    if (w == null) return null;
    BComplex p = w.getParent();
    Property prop = w.getPropertyInParent();
    if (p instanceof BComponent && prop != null)
    {
      if (prop.isDynamic()) ((BComponent)p).remove(prop);
      else ((BComponent)p).set(prop, new BNullWidget());
    }
    return w;
  }

  /** Puts a child widget into a frozen widget property (null gives an empty widget). */
  protected void setChild(Property p, BWidget w)
  {
    if (w == null) w = new BNullWidget();
    if (get(p) == w) return;
    set(p, detach(w), null);
  }

  /** Puts a child widget under a dynamic property name, replacing what was there. */
  protected void setChild(String name, BWidget w)
  {
    BValue old = get(name);
    if (old == w) return;
    if (old != null) remove(name);
    if (w != null) add(name, detach(w));
  }

////////////////////////////////////////////////////////////////
// Size and painting (headless)
////////////////////////////////////////////////////////////////

  /** The width: the layout width when it is absolute, else the preferred width. */
  public double getWidth()
  {
    BLayout l = getLayout();
    if (l.getWidthUnit() == BLayout.ABS && l.getWidth() > 0) return l.getWidth();
    return getPreferredSize().width;
  }

  public double getHeight()
  {
    BLayout l = getLayout();
    if (l.getHeightUnit() == BLayout.ABS && l.getHeight() > 0) return l.getHeight();
    return getPreferredSize().height;
  }

  public BSize getPreferredSize() { return preferredSize; }
  public void setPreferredSize(double w, double h) { preferredSize = BSize.make(w, h); }
  public void setPreferredSize(BSize size) { preferredSize = size == null ? BSize.DEFAULT : size; }

  /** Subclasses set their preferred size here; relayout() calls it. */
  public void computePreferredSize() {}

  public void relayout() { computePreferredSize(); }

  /** Runs paint() at once with a graphics that draws nothing; a failure is only printed. */
  public void repaint()
  {
    try { paint(new Graphics()); }
    catch (Throwable t) { t.printStackTrace(); }
  }

  public void paint(Graphics g) {}

////////////////////////////////////////////////////////////////
// Context
////////////////////////////////////////////////////////////////

  /** The Workbench user's context: changes made through widgets carry this user. */
  public static final Context USER_CONTEXT = new BasicContext(new BUser("workbench"));

  public Context getCurrentContext() { return USER_CONTEXT; }

////////////////////////////////////////////////////////////////
// Busy
////////////////////////////////////////////////////////////////

  public void enterBusy() { busy++; }
  public void exitBusy() { if (busy > 0) busy--; }
  public boolean isBusy() { return busy > 0; }

  private BSize preferredSize = BSize.DEFAULT;
  private int busy;
}
