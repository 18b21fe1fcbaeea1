// Plain stand-in for the Niagara host (Workbench): a pane that lays its child widgets out in a row.
package javax.baja.ui.pane;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;

public class BFlowPane extends BWidget
{
  public static final Property align = newProperty(0, BHalign.center, null);

  public static final Type TYPE = Sys.loadType(BFlowPane.class);
  public Type getType() { return TYPE; }

  public BFlowPane() {}
  public BFlowPane(BHalign align) { setAlign(align); }

  public BHalign getAlign() { return (BHalign)get(align); }
  public void setAlign(BHalign v) { set(align, v, null); }
}
