// Plain stand-in for the Niagara host (Workbench): the side bar with the properties of the selected widgets.
package com.tridium.px.editor.sidebars.cellsheet;

import javax.baja.px.editor.BPxEditor;
import javax.baja.px.editor.BPxSideBar;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPxCellSheet extends BPxSideBar
{
  public static final Type TYPE = Sys.loadType(BPxCellSheet.class);
  public Type getType() { return TYPE; }

  public BPxCellSheet() {}
  public BPxCellSheet(BPxEditor editor) { super(editor); }

  public String getSideBarDescription() { return "Properties"; }
}
