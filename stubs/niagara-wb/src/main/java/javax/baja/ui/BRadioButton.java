// Plain stand-in for the Niagara host (Workbench): a radio button of a toggle command; a press
// invokes the command (which selects it in its group).
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BRadioButton extends BAbstractButton
{
  public static final Type TYPE = Sys.loadType(BRadioButton.class);
  public Type getType() { return TYPE; }

  public BRadioButton() {}
  public BRadioButton(ToggleCommand command) { super(command); }

  public boolean isSelected() { return command instanceof ToggleCommand && ((ToggleCommand)command).isSelected(); }
  public boolean getSelected() { return isSelected(); }
}
