// Plain stand-in for the Niagara host (Workbench): the side bar with the tree of the page's widgets.
package com.tridium.px.editor.sidebars.tree;

import javax.baja.px.editor.BPxEditor;
import javax.baja.px.editor.BPxSideBar;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPxTreePane extends BPxSideBar
{
  public static final Type TYPE = Sys.loadType(BPxTreePane.class);
  public Type getType() { return TYPE; }

  public BPxTreePane() {}
  public BPxTreePane(BPxEditor editor) { super(editor); }

  public String getSideBarDescription() { return "Widget Tree"; }
}
