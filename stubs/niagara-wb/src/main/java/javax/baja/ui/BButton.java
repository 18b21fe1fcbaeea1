// Plain stand-in for the Niagara host (Workbench): a push button.
package javax.baja.ui;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BButton extends BAbstractButton
{
  public static final Type TYPE = Sys.loadType(BButton.class);
  public Type getType() { return TYPE; }

  public static BButton make(Command command) { return new BButton(command); }

  public BButton() {}
  public BButton(String text) { setText(text); }
  public BButton(BImage image) { setImage(image); }
  public BButton(BImage image, String text) { setImage(image); setText(text); }
  public BButton(Command command) { super(command); }

  public BButton(Command command, boolean showLabel, boolean showIcon)
  {
    super(command);
    if (!showLabel) setText("");
    if (!showIcon) setImage(BImage.NULL);
  }
}
