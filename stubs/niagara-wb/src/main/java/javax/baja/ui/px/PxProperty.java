// Plain stand-in for the Niagara host (Workbench): a page-level property of a Px page.
package javax.baja.ui.px;

import javax.baja.sys.BValue;

public class PxProperty
{
  public PxProperty(String name, BValue value) { this.name = name; this.value = value; }
  public String getName() { return name; }
  public BValue getValue() { return value; }
  private final String name;
  private final BValue value;
}
