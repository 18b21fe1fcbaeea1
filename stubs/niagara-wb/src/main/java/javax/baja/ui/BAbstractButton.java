// Plain stand-in for the Niagara host (Workbench): a pressable widget. A press is
// doInvokeAction(event): it fires actionPerformed and invokes the button's command, if any.
package javax.baja.ui;

import javax.baja.gx.BImage;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BButtonStyle;

public abstract class BAbstractButton extends BWidget
{
  public static final Property text = newProperty(0, "", null);
  public static final Property image = newProperty(0, BImage.NULL, null);
  public static final Property buttonStyle = newProperty(0, BButtonStyle.normal, null);
  public static final Topic actionPerformed = newTopic(0, null);

  public static final Type TYPE = Sys.loadType(BAbstractButton.class);
  public Type getType() { return TYPE; }

  protected BAbstractButton() {}

  protected BAbstractButton(Command command)
  {
    this.command = command;
    if (command != null)
    {
      if (command.getLabel() != null) setText(command.getLabel());
      if (command.getIcon() != null) setImage(command.getIcon());
      command.bind(this);
    }
  }

  public String getText() { return getString(text); }
  public void setText(String v) { setString(text, v == null ? "" : v, null); }
  public BImage getImage() { return (BImage)get(image); }
  public void setImage(BImage v) { set(image, v == null ? BImage.NULL : v, null); }
  public BButtonStyle getButtonStyle() { return (BButtonStyle)get(buttonStyle); }
  public void setButtonStyle(BButtonStyle v) { set(buttonStyle, v, null); }

  public Command getCommand() { return command; }

  /** A press: fires actionPerformed, then invokes the command. */
  public void doInvokeAction(CommandEvent event)
  {
    fire(actionPerformed, null, null);
    if (command != null) command.invoke();
  }

  public String toString() { return getClass().getSimpleName() + "(" + getText() + ")"; }

  Command command;
}
