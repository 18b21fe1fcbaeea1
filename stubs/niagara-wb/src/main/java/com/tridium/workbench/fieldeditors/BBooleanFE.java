// Plain stand-in for the Niagara host (Workbench): field editor of a BBoolean: a drop-down of the falseText and trueText facets.
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BBooleanFE extends BWbFieldEditor
{
  public static final Type TYPE = Sys.loadType(BBooleanFE.class);
  public Type getType() { return TYPE; }

  public BBooleanFE()
  {
    setContent(dropDown);
    linkTo(null, dropDown, BListDropDown.valueModified, setModified);
    linkTo(null, dropDown, BListDropDown.actionPerformed, actionPerformed);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    BFacets f = cx == null ? BFacets.DEFAULT : cx.getFacets();
    dropDown.getList().removeAllItems();
    dropDown.getList().addItem(f.gets(BFacets.FALSE_TEXT, "false"));
    dropDown.getList().addItem(f.gets(BFacets.TRUE_TEXT, "true"));
    dropDown.setSelectedIndex(((BBoolean)value).getBoolean() ? 1 : 0);
  }

  protected BObject doSaveValue(BObject value, Context cx) { return BBoolean.make(dropDown.getSelectedIndex() == 1); }

  protected void doSetReadonly(boolean readonly) { dropDown.setDropDownEnabled(!readonly); }

  public BListDropDown getDropDown() { return dropDown; }

  private final BListDropDown dropDown = new BListDropDown();
}
