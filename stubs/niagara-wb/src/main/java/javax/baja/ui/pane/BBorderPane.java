// Plain stand-in for the Niagara host (Workbench): a pane around one content widget, with a border, margins, a fill and an optional title.
package javax.baja.ui.pane;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;

public class BBorderPane extends BWidget
{
  public static final Property content = newProperty(0, new BNullWidget(), null);
  public static final Property border = newProperty(0, BBorder.none, null);
  public static final Property insets = newProperty(0, BInsets.DEFAULT, null);
  public static final Property fill = newProperty(0, BBrush.NULL, null);

  public static final Type TYPE = Sys.loadType(BBorderPane.class);
  public Type getType() { return TYPE; }

  public BBorderPane() {}
  public BBorderPane(BWidget content) { setContent(content); }
  public BBorderPane(BWidget content, BBorder border) { setContent(content); setBorder(border); }
  public BBorderPane(BWidget content, BInsets insets) { setContent(content); setInsets(insets); }
  public BBorderPane(BWidget content, BBorder border, BInsets insets) { setContent(content); setBorder(border); setInsets(insets); }
  public BBorderPane(BWidget content, double top, double right, double bottom, double left)
  {
    setContent(content);
    setInsets(BInsets.make(top, right, bottom, left));
  }
  /** A titled border: the title widget is shown on the border. */
  public BBorderPane(BWidget content, BWidget title, BBorder border)
  {
    setContent(content);
    setBorder(border);
    setTitle(title);
  }

  public BWidget getContent() { return (BWidget)get(content); }
  public void setContent(BWidget w) { setChild(content, w); }
  public BBorder getBorder() { return (BBorder)get(border); }
  public void setBorder(BBorder v) { set(border, v, null); }
  public BInsets getInsets() { return (BInsets)get(insets); }
  public void setInsets(BInsets v) { set(insets, v, null); }
  public BBrush getFill() { return (BBrush)get(fill); }
  public void setFill(BBrush v) { set(fill, v, null); }

  public BWidget getTitle() { BValue v = get("title"); return v instanceof BWidget ? (BWidget)v : null; }
  public void setTitle(BWidget w) { setChild("title", w); }
}
