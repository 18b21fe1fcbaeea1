// Plain stand-in for the Niagara host (Workbench): field editor of an enum (frozen or dynamic): a drop-down of its range's tags. A frozen enum
// saves as its range's constant, a dynamic one as a BDynamicEnum of the same range.
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BEnumFE extends BWbFieldEditor
{
  public static final Type TYPE = Sys.loadType(BEnumFE.class);
  public Type getType() { return TYPE; }

  public BEnumFE()
  {
    setContent(dropDown);
    linkTo(null, dropDown, BListDropDown.valueModified, setModified);
    linkTo(null, dropDown, BListDropDown.actionPerformed, actionPerformed);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    BEnum e = (BEnum)value;
    range = e.getRange();
    dynamic = e instanceof BDynamicEnum;
    ordinals = range.getOrdinals();
    dropDown.getList().removeAllItems();
    int sel = -1;
    for (int i = 0; i < ordinals.length; i++)
    {
      dropDown.getList().addItem(range.getTag(ordinals[i]));
      if (ordinals[i] == e.getOrdinal()) sel = i;
    }
    dropDown.setSelectedIndex(sel);
    current = e;
  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    int i = dropDown.getSelectedIndex();
    if (i < 0) return current;
    int ordinal = ordinals[i];
    if (dynamic) return BDynamicEnum.make(ordinal, range);
    return range.get(ordinal);
  }

  protected void doSetReadonly(boolean readonly) { dropDown.setDropDownEnabled(!readonly); }

  public BListDropDown getDropDown() { return dropDown; }

  private final BListDropDown dropDown = new BListDropDown();
  private BEnumRange range;
  private int[] ordinals = new int[0];
  private boolean dynamic;
  private BEnum current;
}
