/*
 * Field editor for an int whose low three bits grant provisioning rights: 0x01 for app, 0x02 for
 * kits and 0x04 for svm. doLoadValue reads the BInteger into perm, and updateText shows the
 * toDisplay summary beside an edit button. doEditPressed opens a modal dialog with one checkbox
 * per bit, seeded from perm. On OK it rebuilds perm from the boxes and marks the editor modified,
 * and doSaveValue then returns that value.
 */
package com.zenvalia.sedonanet.ui.compViews.user;

import com.tridium.ui.theme.Theme;
import com.tridium.workbench.fieldeditors.BDialogFE;

import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.CannotSaveException;

@NiagaraType
public class BProvPermissionsFE
  extends BDialogFE
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProvPermissionsFE.class);


////////////////////////////////////////////////////////////////
// Manifest
////////////////////////////////////////////////////////////////

  public BProvPermissionsFE()
  {
    BFlowPane flowPane = new BFlowPane();

    label = new BLabel();
    flowPane.add(null, label);
    flowPane.add(null, getEditButton());

    setContent(flowPane);
  }

////////////////////////////////////////////////////////////////
// BDialogFE Overrides
////////////////////////////////////////////////////////////////

  protected void doSetReadonly(boolean b)
  {
    // Hiding the edit button is the only thing that stops a read-only editor from being edited.
    getEditButton().setVisible(!b);
  }

  protected void doLoadValue(BObject obj, Context cx)
  {
    perm = ((BInteger)obj).getInt();
    updateText();
  }

  protected BObject doSaveValue(BObject oldVal, Context cx)
    throws CannotSaveException
  {
    return BInteger.make(perm);
  }

  void updateText()
  {
    label.setText(toDisplay(perm));
  }

  /**
   * Joins the names of the set bits with commas and no spaces, so 0x05 gives "app,svm" and 0 gives
   * an empty string.
   */
  public static String toDisplay(int perm)
  {
    StringBuffer r = new StringBuffer();

    if ((perm & 0x01) > 0)
    {
      r.append("app");
    }

    if ((perm & 0x02) > 0)
    {
      // A comma is added only when something was written before, so the text never starts with
      // one.
      if (r.length() > 0) r.append(",");
      r.append("kits");
    }

    if ((perm & 0x04) > 0)
    {
      if (r.length() > 0) r.append(",");
      r.append("svm");
    }

    return r.toString();
  }


  public void doEditPressed()
  {
    BCheckBox appCB = new BCheckBox("Can provision app");
    BCheckBox kitsCB = new BCheckBox("Can provision kits");
    BCheckBox svmCB = new BCheckBox("Can provision svm");

    boolean sel = false;
    if ((perm & 0x01) > 0) sel = true;
    appCB.setSelected(sel);

    sel = false;
    if ((perm & 0x02) > 0) sel = true;
    kitsCB.setSelected(sel);

    sel = false;
    if ((perm & 0x04) > 0) sel = true;
    svmCB.setSelected(sel);

    BGridPane content = new BGridPane(1);
    content.setHalign(BHalign.left);
    content.add(null, new BLabel("Provisioning Permissions", boldFont));
    content.add(null, appCB);
    content.add(null, kitsCB);
    content.add(null, svmCB);

    BBorderPane pane = new BBorderPane(content, BInsets.make(10, 20, 10, 20));

    // Modal dialog: on Cancel the checkbox states are discarded and perm is unchanged.
    int result = BDialog.open(this, "Permissions", pane, BDialog.OK_CANCEL);

    if(result == BDialog.OK)
    {
      // perm is rebuilt from zero, so any bits above 0x04 in the loaded value are dropped on OK.
      perm = 0;

      if (appCB.isSelected())
      {
        perm = perm | 0x01;
      }

      if (kitsCB.isSelected())
      {
        perm = perm | 0x02;
      }

      if (svmCB.isSelected())
      {
        perm = perm | 0x04;
      }
      updateText();
      setModified();
    }
  }


  static final BFont boldFont = Theme.widget().getBoldText();

  int perm;
  BLabel label;
}
