// Plain stand-in for the Niagara host (Workbench): how a text widget shows its characters.
package javax.baja.ui.text;

public class TextRenderer
{
  /** The text as shown. */
  public String render(String text) { return text; }
}
