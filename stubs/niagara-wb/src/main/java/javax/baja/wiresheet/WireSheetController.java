// Plain stand-in for the Niagara host (Workbench): handles input on a wire sheet; dropPoint is where the last drop or popup happened.
package javax.baja.wiresheet;

import javax.baja.gx.Point;

public class WireSheetController
{
  public WireSheetController(BWireSheetPane pane) { this.pane = pane; }

  public BWireSheetPane getPane() { return pane; }

  public Point dropPoint = new Point(0, 0);

  private final BWireSheetPane pane;
}
