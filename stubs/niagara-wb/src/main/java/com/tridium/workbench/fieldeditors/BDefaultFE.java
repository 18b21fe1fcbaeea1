// Plain stand-in for the Niagara host (Workbench): the field editor of a value no agent edits: shows its text, read only; saves it unchanged.
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BDefaultFE extends BWbFieldEditor
{
  public static final Type TYPE = Sys.loadType(BDefaultFE.class);
  public Type getType() { return TYPE; }

  public BDefaultFE() { setContent(field); }

  protected void doLoadValue(BObject value, Context cx) { field.setText(value == null ? "" : value.toString(cx)); }

  protected BObject doSaveValue(BObject value, Context cx) { return value; }

  public BTextField getField() { return field; }

  private final BTextField field = new BTextField("", 20, false);
}
