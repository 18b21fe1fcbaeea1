// Plain stand-in for the Niagara host (Workbench): a headless graphics context. Nothing is drawn;
// the current brush and font are kept so paint code that reads them back works.
package javax.baja.gx;

import java.util.ArrayDeque;

public class Graphics
{
  public void setBrush(BBrush brush) { this.brush = brush; }
  public void setBrush(BColor color) { this.brush = color == null ? BBrush.NULL : BBrush.makeSolid(color); }
  public BBrush getBrush() { return brush; }

  public void setFont(BFont font) { this.font = font; }
  public BFont getFont() { return font; }

  public void fillRect(double x, double y, double w, double h) {}
  public void strokeLine(double x1, double y1, double x2, double y2) {}
  public void fill(BEllipseGeom geom) {}
  public void drawString(String s, double x, double y) {}
  public void drawImage(BImage image, double x, double y) {}
  public void clip(double x, double y, double w, double h) {}
  public void transform(BTransform t) {}

  public void push() { stack.push(new Object[] { brush, font }); }
  public void pop()
  {
    if (stack.isEmpty()) return;
    Object[] s = stack.pop();
    brush = (BBrush)s[0];
    font = (BFont)s[1];
  }

  private BBrush brush = BBrush.NULL;
  private BFont font = BFont.DEFAULT;
  private final ArrayDeque<Object[]> stack = new ArrayDeque<>();
}
