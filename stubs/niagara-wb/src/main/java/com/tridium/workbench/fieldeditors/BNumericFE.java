// Plain stand-in for the Niagara host (Workbench): field editor of a number (BDouble, BFloat, BInteger, BLong): a text field. Facets
// "precision" (decimals shown), "min" and "max" (checked on save) apply.
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BNumericFE extends BWbFieldEditor
{
  public static final Type TYPE = Sys.loadType(BNumericFE.class);
  public Type getType() { return TYPE; }

  public BNumericFE()
  {
    setContent(field);
    linkTo(null, field, BTextField.textModified, setModified);
    linkTo(null, field, BTextField.actionPerformed, actionPerformed);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    facets = cx == null ? BFacets.DEFAULT : cx.getFacets();
    kind = value;
    field.setText(format((BNumber)value, facets.geti(BFacets.PRECISION, -1)));
  }

  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    String s = field.getText().trim();
    BNumber n;
    try
    {
      if (kind instanceof BInteger) n = BInteger.make(Integer.parseInt(s));
      else if (kind instanceof BLong) n = BLong.make(Long.parseLong(s));
      else if (kind instanceof BFloat) n = BFloat.make(Float.parseFloat(s));
      else n = BDouble.make(Double.parseDouble(s));
    }
    catch (NumberFormatException e)
    {
      throw new CannotSaveException("Not a number: " + s);
    }
    double d = n.getDouble();
    if (facets.get(BFacets.MIN) != null && d < facets.getd(BFacets.MIN, d)) throw new CannotSaveException(s + " is below the minimum " + facets.get(BFacets.MIN));
    if (facets.get(BFacets.MAX) != null && d > facets.getd(BFacets.MAX, d)) throw new CannotSaveException(s + " is above the maximum " + facets.get(BFacets.MAX));
    return n;
  }

  protected void doSetReadonly(boolean readonly) { field.setEditable(!readonly); }

  public BTextField getField() { return field; }

  static String format(BNumber n, int precision)
  {
    if (n instanceof BInteger || n instanceof BLong) return String.valueOf(n.getLong());
    if (precision >= 0) return String.format(java.util.Locale.ROOT, "%." + precision + "f", n.getDouble());
    return n instanceof BFloat ? String.valueOf(n.getFloat()) : String.valueOf(n.getDouble());
  }

  private final BTextField field = new BTextField("", 10);
  private BObject kind = BDouble.DEFAULT;
  private BFacets facets = BFacets.DEFAULT;
}
