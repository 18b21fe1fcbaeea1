// Plain stand-in for the Niagara host (Workbench): one line of a text model (without its line end).
package javax.baja.ui.text;

public class Line
{
  Line(String text) { this.text = text; }

  public int getColumnCount() { return text.length(); }
  public String getText() { return text; }
  public String toString() { return text; }

  private final String text;
}
