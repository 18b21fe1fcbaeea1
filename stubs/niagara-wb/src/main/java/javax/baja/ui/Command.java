// Plain stand-in for the Niagara host (Workbench): a user command. invoke() runs doInvoke() as the
// Workbench user (changes made with no context carry the user, as over fox) and returns its
// artifact; a failure is printed and shown with BDialog.error (so a responder sees it).
package javax.baja.ui;

import java.util.ArrayList;
import java.util.List;

import javax.baja.gx.BImage;
import javax.baja.sys.BComplex;
import javax.baja.sys.Context;

public class Command
{
  public Command(BWidget owner, String label)
  {
    this.owner = owner;
    this.label = label;
  }

  /** The accelerator is not used here (there is no keyboard). */
  public Command(BWidget owner, String label, BImage icon, Object accelerator, String description)
  {
    this(owner, label);
    this.icon = icon;
    this.description = description;
  }

  public BWidget getOwner() { return owner; }
  public String getLabel() { return label; }
  public BImage getIcon() { return icon; }
  public String getDescription() { return description; }

  public boolean isEnabled() { return enabled; }

  /** Also enables or disables the buttons and menu items made for this command. */
  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
    for (BWidget w : widgets) w.setEnabled(enabled);
  }

  public CommandArtifact invoke()
  {
    Context u = BComplex.workbenchUser.get();
    BComplex.workbenchUser.set(BWidget.USER_CONTEXT);
    try
    {
      return doInvoke();
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      BDialog.error(owner, getLabel() == null ? "Error" : getLabel(), String.valueOf(e.getMessage()), e);
      return null;
    }
    finally { BComplex.workbenchUser.set(u); }
  }

  public CommandArtifact doInvoke() throws Exception { return null; }

  void bind(BWidget w)
  {
    widgets.add(w);
    w.setEnabled(enabled);
  }

  public String toString() { return getClass().getSimpleName() + "(" + getLabel() + ")"; }

  private final BWidget owner;
  private final String label;
  private BImage icon;
  private String description;
  private boolean enabled = true;
  private final List<BWidget> widgets = new ArrayList<>();
}
