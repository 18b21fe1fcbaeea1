// Plain stand-in for the Niagara host (not the real API): a set of marked objects (what a copy,
// cut or drag carries).
package javax.baja.space;

import javax.baja.sys.BObject;

public class Mark
{
  public Mark(BObject value) { this(new BObject[] { value }); }
  public Mark(BObject[] values) { this.values = values == null ? new BObject[0] : values.clone(); }

  public BObject[] getValues() { return values.clone(); }
  public int size() { return values.length; }

  private final BObject[] values;
}
