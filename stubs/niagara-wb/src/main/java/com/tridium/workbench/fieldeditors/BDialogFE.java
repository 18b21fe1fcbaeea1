// Plain stand-in for the Niagara host (Workbench): a field editor that shows its value and an edit button; pressing the button calls
// doEditPressed(), which usually opens a dialog.
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public abstract class BDialogFE extends BWbFieldEditor
{
  public static final Type TYPE = Sys.loadType(BDialogFE.class);
  public Type getType() { return TYPE; }

  public BButton getEditButton() { return editButton; }

  /** Called when the edit button is pressed. */
  public void doEditPressed() {}

  private final BButton editButton = new BButton(new Command(this, "...")
  {
    public CommandArtifact doInvoke() throws Exception
    {
      doEditPressed();
      return null;
    }
  });
}
