// Plain stand-in for the Niagara host (Workbench): sizes each selected widget to its preferred size (computePreferredSize).
package com.tridium.px.editor.studio.commands;

import javax.baja.gx.BSize;
import javax.baja.px.editor.BPxEditor;
import javax.baja.px.editor.event.PxEvent;
import javax.baja.ui.BLayout;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

public class PreferredSize extends Command
{
  public PreferredSize(BPxEditor editor)
  {
    super(editor, "Preferred Size");
    this.editor = editor;
  }

  public CommandArtifact doInvoke() throws Exception
  {
    for (BWidget w : editor.getSelection().getWidgets())
    {
      w.computePreferredSize();
      BSize s = w.getPreferredSize();
      if (s.width <= 0 || s.height <= 0) continue;
      BLayout l = w.getLayout();
      w.setLayout(BLayout.makeAbs(l.getX(), l.getY(), s.width, s.height));
    }
    editor.firePxEvent(new PxEvent(PxEvent.MODIFIED));
    return null;
  }

  private final BPxEditor editor;
}
