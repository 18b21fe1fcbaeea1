package com.zenvalia.ontrolTeltariaOx.widgets;

import javax.baja.gx.BColor;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Plain shape widget whose only settings are a background colour and whether that colour is
 * painted.
 */
@NiagaraType
@NiagaraProperties
({
  // Transparent defaults to false, so a new shape paints its white background.
  @NiagaraProperty
  (
    name = "transparent",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty
  (
    name = "backgroundColor",
    type = "BColor",
    defaultValue = "BColor.white"
  )
})
public class BGeometry extends BOxWidget
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "transparent"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <i>transparent</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BGeometry#getTransparent
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BGeometry#setTransparent
   */
  public static final Property transparent = newProperty(0, false, null);
  
  /**
   * Get the <i>transparent</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BGeometry#transparent
   */
  public boolean getTransparent() { return getBoolean(transparent); }
  
  /**
   * Set the <i>transparent</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BGeometry#transparent
   */
  public void setTransparent(boolean v) { setBoolean(transparent, v, null); }

////////////////////////////////////////////////////////////////
// Property "backgroundColor"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <i>backgroundColor</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BGeometry#getBackgroundColor
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BGeometry#setBackgroundColor
   */
  public static final Property backgroundColor = newProperty(0, BColor.white, null);
  
  /**
   * Get the <i>backgroundColor</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BGeometry#backgroundColor
   */
  @Override
  public BColor getBackgroundColor() { return (BColor)get(backgroundColor); }
  
  /**
   * Set the <i>backgroundColor</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BGeometry#backgroundColor
   */
  public void setBackgroundColor(BColor v) { set(backgroundColor, v, null); }


////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGeometry.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

  @Override
  public boolean paintBackground()
  {
    // The backgroundColor property is painted only while transparent is false.
    return !this.getTransparent();
  }

  // Name given to new instances of this widget.
  @Override 
  public String defaultName()   {   return "Shape";  }

}
