// Plain stand-in for the Niagara host (Workbench): shows every character as '*'.
package javax.baja.ui.text;

public class PasswordRenderer extends TextRenderer
{
  public String render(String text) { return text == null ? null : "*".repeat(text.length()); }
}
