/*
 * A label that shows one item from a list of texts, picked by a byte input. labelText holds the
 * items together with a prefix and suffix, and is loaded from and saved to the component's "text"
 * slot as a plain string. getPaintText joins the prefix, the item selected by the current input
 * value, and the suffix. textColor and backgroundColor are ordinary properties with black and
 * white defaults.
 */
package com.zenvalia.ontrolTeltariaOx.widgets;

import com.zenvalia.ontrolTeltariaOx.datatypes.BOxText;
import com.zenvalia.ontrolTeltariaOx.datatypes.BTeltariaSlotOrdText;

import javax.baja.gx.BColor;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties
({
  // The byte input whose value selects which item is shown.
  @NiagaraProperty(
    name = "in",
    type = "BTeltariaSlotOrdText",
    defaultValue = "BTeltariaSlotOrdText.DEFAULT_BYTE_IN",
    flags = Flags.SUMMARY    
  ),
  
  @NiagaraProperty(
    name = "labelText",
    type = "BOxText",
    defaultValue = "BOxText.make(\"one;two;three\")",
    facets = {@Facet("BFacets.make(FACET_CUSTOM_HANDLING, TELTARIA_SLOT_NAME, BString.make(\"text\"))")}    
  ),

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
public class BNumericSelectLabel
  extends BLabel
  implements OxTextInterface
{

  public BNumericSelectLabel() {}

  public BTeltariaSlotOrdText getIn() { return (BTeltariaSlotOrdText)get(in); }
  public void setIn(BTeltariaSlotOrdText v) { set(in, v, null); }
  public static final Property in = newProperty(Flags.SUMMARY, BTeltariaSlotOrdText.DEFAULT_BYTE_IN, null);        
  
  public BOxText getLabelText() { return (BOxText)get(labelText); }
  public void setLabelText(BOxText v) { set(labelText, v, null); }
  // The default holds three words joined by semicolons; BOxText decides how the string is split
  // into items.
  public static final Property labelText = newProperty(0, BOxText.make("one;two;three"), 
                                                    BFacets.make(FACET_CUSTOM_HANDLING, TELTARIA_SLOT_NAME, BString.make("text")));

  public BColor getTextColor() { return (BColor)get(textColor); }
  public void setTextColor(BColor v) { set(textColor, v, null); }
  public static final Property textColor = newProperty(0, BColor.black, null);

  public BColor getBackgroundColor() { return (BColor)get(backgroundColor); }
  public void setBackgroundColor(BColor v) { set(backgroundColor, v, null); }
  public static final Property backgroundColor = newProperty(0, BColor.white, null);
  
  
  
//////////////////////////////////////////////////////////////////
// Object
//////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumericSelectLabel.class);

//////////////////////////////////////////////////////////////////
// Fox Serialization
////////////////////////////////////////////////////////////////// 

  public void updateFromComponent()
  {
    super.updateFromComponent();
    // The text is read as a plain string, unlike BNumericLabel, which stores its text as a byte
    // blob.
    String s = getStringFromTeltariaComp("text");
    setLabelText(BOxText.make(s));
  }
  
  public void saveToComponent() throws Exception
  {
    // The inherited slots are saved before the text.
    super.saveToComponent();
    
    // save text array
    String s = getLabelText().toString(null);
    // The whole item list, including prefix and suffix, is written back to the single "text" slot
    // as one string.
    comp.set("text", BString.make(s));
  }

//////////////////////////////////////////////////////////////////
// Text Interface
////////////////////////////////////////////////////////////////// 
  
  public String getPaintText()
  {
    BOxText txt = getLabelText();
    // The item is chosen by the current input value from getInValue(0). What an out-of-range value
    // shows is up to getItemValue.
    return (txt.getPrefixValue() + txt.getItemValue(getInValue(0)) + txt.getSuffixValue());
  }
  
//////////////////////////////////////////////////////////////////
// Naming
//////////////////////////////////////////////////////////////////  

  @Override
  public String defaultName()
  {
    return "SelLbl";
  }

}
