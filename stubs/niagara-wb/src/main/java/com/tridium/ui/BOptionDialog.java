// Plain stand-in for the Niagara host (Workbench): a dialog with OK/Cancel (Yes/No) buttons around
// a content widget (the content is its direct child). An OK answered while the OK button is
// disabled counts as Cancel, as a user cannot press it.
package com.tridium.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;

public class BOptionDialog extends BDialog
{
  public static final Type TYPE = Sys.loadType(BOptionDialog.class);
  public Type getType() { return TYPE; }

  public BOptionDialog() {}

  public BOptionDialog(Object owner, String title, BWidget content, int buttons)
  {
    super(owner, title, true, content);
    this.buttons = buttons;
  }

  public BButton getOkButton() { return okButton; }
  public BButton getCancelButton() { return cancelButton; }
  public int getButtons() { return buttons; }

  public int open() { return openAs("option", buttons); }

  protected int openAs(String kind, int buttons)
  {
    int r = super.openAs(kind, buttons);
    if (r == OK && !okButton.isEnabled()) r = (buttons & CANCEL) != 0 ? CANCEL : r;
    return r;
  }

  private int buttons = OK_CANCEL;
  private final BButton okButton = new BButton("OK");
  private final BButton cancelButton = new BButton("Cancel");
}
