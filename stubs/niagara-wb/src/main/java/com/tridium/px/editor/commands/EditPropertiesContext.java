// Plain stand-in for the Niagara host (Workbench): "Edit Properties" of the selected widgets: shows the first one in a dialog (kind "open") so
// a responder can edit it.
package com.tridium.px.editor.commands;

import javax.baja.px.editor.BPxEditor;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

public class EditPropertiesContext extends Command
{
  public EditPropertiesContext(BPxEditor editor)
  {
    super(editor, "Edit Properties");
    this.editor = editor;
  }

  public CommandArtifact doInvoke() throws Exception
  {
    BWidget[] sel = editor.getSelection().getWidgets();
    if (sel.length > 0) BDialog.open(editor, getLabel(), sel[0].getName(), BDialog.OK_CANCEL);
    return null;
  }

  private final BPxEditor editor;
}
