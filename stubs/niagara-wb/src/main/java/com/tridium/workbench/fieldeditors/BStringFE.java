// Plain stand-in for the Niagara host (Workbench): field editor of a BString: a text field.
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BStringFE extends BWbFieldEditor
{
  public static final Type TYPE = Sys.loadType(BStringFE.class);
  public Type getType() { return TYPE; }

  public BStringFE()
  {
    setContent(field);
    linkTo(null, field, BTextField.textModified, setModified);
    linkTo(null, field, BTextField.actionPerformed, actionPerformed);
  }

  protected void doLoadValue(BObject value, Context cx) { field.setText(value == null ? "" : value.toString()); }

  protected BObject doSaveValue(BObject value, Context cx) { return BString.make(field.getText()); }

  protected void doSetReadonly(boolean readonly) { field.setEditable(!readonly); }

  public BTextField getField() { return field; }

  private final BTextField field = new BTextField("", 20);
}
