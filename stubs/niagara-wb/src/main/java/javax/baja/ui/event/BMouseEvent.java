// Plain stand-in for the Niagara host (Workbench): a mouse event at x,y of its widget.
package javax.baja.ui.event;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BMouseEvent extends BObject
{
  public static final Type TYPE = Sys.loadType(BMouseEvent.class);
  public Type getType() { return TYPE; }

  public BMouseEvent() {}
  public BMouseEvent(double x, double y) { this.x = x; this.y = y; }
  public BMouseEvent(BWidget source, double x, double y, int clickCount) { this.source = source; this.x = x; this.y = y; this.clickCount = clickCount; }

  public double getX() { return x; }
  public double getY() { return y; }
  public int getClickCount() { return clickCount; }
  public BWidget getWidget() { return source; }

  private BWidget source;
  private double x, y;
  private int clickCount = 1;
}
