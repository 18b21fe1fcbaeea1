/*
 * Extends the numeric label with a min/max pair and a second, integer input. updateFromComponent
 * and saveToComponent move the component's "min" and "max" float slots after the parent has
 * handled the text and separator. getDispValue chooses between the float input and the component's
 * "inInt" slot.
 */
package com.zenvalia.ontrolTeltariaOx.widgets;

import com.zenvalia.ontrolTeltariaOx.datatypes.BMinMax;
import com.zenvalia.ontrolTeltariaOx.datatypes.BTeltariaSlotOrdText;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFloat;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties
({
  @NiagaraProperty(
    name = "minmax",
    type = "BMinMax",
    defaultValue = "BMinMax.make(Float.NaN,Float.NaN)",
    facets = {@Facet("FACET_CUSTOM_HANDLING")}
  ),
  
  @NiagaraProperty(
    name = "inInt",
    type = "BTeltariaSlotOrdText",
    defaultValue = "BTeltariaSlotOrdText.DEFAULT_INT_IN",
    flags = Flags.SUMMARY    
  )
  
 })

public class BNumericLabelSet
  extends BNumericLabel
{
  public BNumericLabelSet() {}

  public BMinMax getMinmax() { return (BMinMax)get(minmax); }
  public void setMinmax(BMinMax v) { set(minmax, v, null); }
  // The NaN pair is the value until updateFromComponent loads real bounds; if none are ever
  // loaded, saveToComponent writes the NaNs as is.
  public static final Property minmax = newProperty(0, BMinMax.make(Float.NaN,Float.NaN), FACET_CUSTOM_HANDLING);

  public BTeltariaSlotOrdText getInInt() { return (BTeltariaSlotOrdText)get(inInt); }
  public void setInInt(BTeltariaSlotOrdText v) { set(inInt, v, null); }
  // This input is consulted only when the float input's ord text is empty.
  public static final Property inInt = newProperty(Flags.SUMMARY, BTeltariaSlotOrdText.DEFAULT_INT_IN, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumericLabelSet.class);
  
//////////////////////////////////////////////////////////////////
// Fox Serialization
////////////////////////////////////////////////////////////////// 

  public void updateFromComponent()
  {
    super.updateFromComponent();
    
    // Both bounds are taken straight from the component and replace the whole pair; neither is
    // checked against the other.
    float min = getFloatFromTeltariaComp("min");
    float max = getFloatFromTeltariaComp("max");
    
    setMinmax(BMinMax.make(min, max));    
  }
  
  public void saveToComponent() throws Exception
  {
    super.saveToComponent();
    
    BMinMax mm = getMinmax();
    // The bounds go back to the same two slots they were read from, as floats.
    comp.set("min", BFloat.make(mm.min));
    comp.set("max", BFloat.make(mm.max));         
  }
  
//////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////// 

  @Override
  float getDispValue()
  {

    // The float input wins whenever its ord text is non-empty.
    if(getIn().getString().length() > 0)
    {
      return getInValue(0.0F);
    }
    if(getInInt().getString().length() > 0)
    {
      // The integer path reads from comp, so with no component, or with both ord texts empty, the
      // display value falls to 0.
      if (comp != null)
      {
        return (float)getIntFromTeltariaComp("inInt");
      }
    }
    return 0.f;
  }

}
