/*
 * An abstract label that adds a text color property, black by default, and a background color
 * property, white by default, on top of BLabel. Subclasses such as BTimeLabelSet inherit these
 * properties along with their getters and setters.
 */
package com.zenvalia.ontrolTeltariaOx.widgets;

import javax.baja.gx.BColor;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "textColor",
    type = "BColor",
    defaultValue = "BColor.black"
  ),
  @NiagaraProperty(
    name = "backgroundColor",
    type = "BColor",
    defaultValue = "BColor.white"
  )
})
public abstract class BTextLabel
  extends BLabel
{
  public BTextLabel() {}

  public BColor getTextColor() { return (BColor)get(textColor); }
  public void setTextColor(BColor v) { set(textColor, v, null); }
  public static final Property textColor = newProperty(0, BColor.black, null);

  public BColor getBackgroundColor() { return (BColor)get(backgroundColor); }
  public void setBackgroundColor(BColor v) { set(backgroundColor, v, null); }
  public static final Property backgroundColor
    = newProperty(0, BColor.white, null);

  /**
   * @return the <code>Type</code> object for <code>BTextLabel</code>
   */
  public Type getType() { return TYPE; }
  // The type is loaded from this class, so each concrete subclass must register its own TYPE as
  // well.
  public static final Type TYPE = Sys.loadType(BTextLabel.class);
}
