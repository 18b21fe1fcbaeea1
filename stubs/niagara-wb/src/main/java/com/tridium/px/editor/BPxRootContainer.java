// Plain stand-in for the Niagara host (Workbench): holds the root widget of the page shown in a Px editor pane.
package com.tridium.px.editor;

import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BPxRootContainer extends BWidget
{
  public static final Type TYPE = Sys.loadType(BPxRootContainer.class);
  public Type getType() { return TYPE; }

  public BPxRootContainer() {}

  public BWidget getRoot() { BValue v = get("root"); return v instanceof BWidget ? (BWidget)v : null; }
  public void setRoot(BWidget w) { setChild("root", w); }
}
