// Plain stand-in for the Niagara host (Workbench): two widgets side by side with a divider.
package javax.baja.ui.pane;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;

public class BSplitPane extends BWidget
{
  public static final Property first = newProperty(0, new BNullWidget(), null);
  public static final Property second = newProperty(0, new BNullWidget(), null);
  public static final Property dividerPosition = newProperty(0, 50.0, null);
  public static final Property dividerWidth = newProperty(0, 4.0, null);
  public static final Property continuousLayout = newProperty(0, true, null);

  public static final Type TYPE = Sys.loadType(BSplitPane.class);
  public Type getType() { return TYPE; }

  public BSplitPane() {}
  public BSplitPane(BWidget first, BWidget second) { setFirst(first); setSecond(second); }

  public BWidget getFirst() { return (BWidget)get(first); }
  public void setFirst(BWidget w) { setChild(first, w); }
  public BWidget getSecond() { return (BWidget)get(second); }
  public void setSecond(BWidget w) { setChild(second, w); }
  public double getDividerPosition() { return getDouble(dividerPosition); }
  public void setDividerPosition(double v) { setDouble(dividerPosition, v, null); }
  public double getDividerWidth() { return getDouble(dividerWidth); }
  public void setDividerWidth(double v) { setDouble(dividerWidth, v, null); }
  public boolean getContinuousLayout() { return getBoolean(continuousLayout); }
  public void setContinuousLayout(boolean v) { setBoolean(continuousLayout, v, null); }
}
