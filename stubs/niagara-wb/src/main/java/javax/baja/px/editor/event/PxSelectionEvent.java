// Plain stand-in for the Niagara host (Workbench): the Px editor's selection changed to these widgets.
package javax.baja.px.editor.event;

import javax.baja.ui.BWidget;

public class PxSelectionEvent extends PxEvent
{
  public PxSelectionEvent(BWidget[] widgets)
  {
    super(SELECTION);
    this.widgets = widgets == null ? new BWidget[0] : widgets.clone();
  }

  public BWidget[] getWidgets() { return widgets.clone(); }

  private final BWidget[] widgets;
}
