// Plain stand-in for the Niagara host (Workbench): the data of a copy, cut or drag, in its formats.
package javax.baja.ui.transfer;

import java.util.LinkedHashMap;

import javax.baja.space.Mark;

public class TransferEnvelope
{
  public static TransferEnvelope make(Mark mark)
  {
    TransferEnvelope e = new TransferEnvelope();
    e.data.put(TransferFormat.mark, mark);
    return e;
  }

  public static TransferEnvelope make(String text)
  {
    TransferEnvelope e = new TransferEnvelope();
    e.data.put(TransferFormat.string, text);
    return e;
  }

  public TransferFormat[] getFormats() { return data.keySet().toArray(new TransferFormat[0]); }
  public boolean supports(TransferFormat f) { return data.containsKey(f); }

  /** The data in that format, or null. */
  public Object getData(TransferFormat f) { return data.get(f); }

  private final LinkedHashMap<TransferFormat, Object> data = new LinkedHashMap<>();
}
