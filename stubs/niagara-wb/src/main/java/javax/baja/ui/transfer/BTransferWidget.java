// Plain stand-in for the Niagara host (Workbench): a widget whose selection can be copied, cut, pasted and dragged. The selection is
// setSelectedObjects() (the user's selection); getTransferData() wraps it in a Mark.
package javax.baja.ui.transfer;

import javax.baja.space.Mark;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BTransferWidget extends BWidget
{
  public static final Type TYPE = Sys.loadType(BTransferWidget.class);
  public Type getType() { return TYPE; }

  public BTransferWidget() {}

  public BObject[] getSelectedObjects() { return selectedObjects.clone(); }
  public void setSelectedObjects(BObject[] objects) { selectedObjects = objects == null ? new BObject[0] : objects.clone(); }

  /** The selected objects as a Mark. */
  public TransferEnvelope getTransferData() { return TransferEnvelope.make(new Mark(getSelectedObjects())); }

  private BObject[] selectedObjects = new BObject[0];
}
