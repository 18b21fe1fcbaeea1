// Plain stand-in for the Niagara host (Workbench): a named layer of a Px page.
package javax.baja.ui.px;

public class PxLayer
{
  public PxLayer(String name) { this.name = name; }
  public String getName() { return name; }
  private final String name;
}
