// Plain stand-in for the Niagara host (Workbench): the content of a Px editor: the page's root widget in a root container.
package com.tridium.px.editor;

import javax.baja.px.editor.BIPxTransferWidget;
import javax.baja.px.editor.BPxEditor;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.transfer.BTransferWidget;

public class BPxEditorPane extends BTransferWidget implements BIPxTransferWidget
{
  public static final Property rootContainer = newProperty(0, new BPxRootContainer(), null);

  public static final Type TYPE = Sys.loadType(BPxEditorPane.class);
  public Type getType() { return TYPE; }

  public BPxEditorPane() {}

  public BPxEditorPane(BPxEditor editor, BWidget root)
  {
    this.editor = editor;
    if (root != null) getRootContainer().setRoot(root);
  }

  public BPxEditor getPxEditor() { return editor; }
  public BPxRootContainer getRootContainer() { return (BPxRootContainer)get(rootContainer); }

  private BPxEditor editor;
}
