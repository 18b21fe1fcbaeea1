// Plain stand-in for the Niagara host (Workbench): a kind of data carried by a transfer (copy/paste, drag and drop).
package javax.baja.ui.transfer;

public final class TransferFormat
{
  /** A Mark of the selected objects. */
  public static final TransferFormat mark = new TransferFormat("mark");
  public static final TransferFormat string = new TransferFormat("string");

  public TransferFormat(String name) { this.name = name; }

  public String getName() { return name; }
  public String toString() { return name; }

  private final String name;
}
