// Plain stand-in for the Niagara host (Workbench): where a drop would land: the envelope and the target widget.
package javax.baja.ui.transfer;

import javax.baja.ui.BWidget;

public class TransferContext
{
  public TransferContext(TransferEnvelope envelope, BWidget target, double x, double y)
  {
    this.envelope = envelope; this.target = target; this.x = x; this.y = y;
  }

  public TransferEnvelope getEnvelope() { return envelope; }
  public BWidget getTarget() { return target; }
  public double getX() { return x; }
  public double getY() { return y; }

  private final TransferEnvelope envelope;
  private final BWidget target;
  private final double x, y;
}
