/*
 * A label whose text, colors and image switch on the boolean value of its "in" input. Each
 * true/false pair of properties below is resolved by calling getInValue(false): getPaintText picks
 * an item of labelText, the color getters pick a color, and getImage picks an index of getImages.
 * labelText is kept in step with the bound component's "text" slot. updateFromComponent copies
 * that slot in after the base class update, and saveToComponent writes it back after the base
 * class save. The background is painted only when the selected image is null.
 */
package com.zenvalia.ontrolTeltariaOx.widgets;

import com.zenvalia.ontrolTeltariaOx.datatypes.BImageFileOx;
import com.zenvalia.ontrolTeltariaOx.datatypes.BOxText;
import com.zenvalia.ontrolTeltariaOx.datatypes.BTeltariaSlotOrdText;

import java.io.File;

import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This label changes based on the status of a Teltaria component.
 *     -- it displays labelText as prefix, then the true or false item, then suffix.
 */

@NiagaraType
@NiagaraProperties({
  // The boolean read from this input selects every true/false choice this label makes.
  @NiagaraProperty(
    name = "in",
    type = "BTeltariaSlotOrdText",
    defaultValue = "BTeltariaSlotOrdText.DEFAULT_BOOL_IN",
    flags = Flags.SUMMARY
  )
  ,@NiagaraProperty(
    name = "labelText",
    type = "BOxText",
    defaultValue = "BOxText.make(\"off;on;null;\")",
    facets = @Facet("BFacets.make(TELTARIA_SLOT_NAME, BString.make(\"text\"), ITEM_LABELS, BString.make(\"False Text;TrueText;Null Text\"), CUSTOM_HANDLING, BBoolean.make(true))")
  )
  ,@NiagaraProperty(
    name = "trueImageFileName",
    type = "BImageFileOx",
    defaultValue = "BImageFileOx.NULL"
  )
  ,@NiagaraProperty(
    name = "falseImageFileName",
    type = "BImageFileOx",
    defaultValue = "BImageFileOx.NULL"
  )
  ,@NiagaraProperty(
    name = "trueTextColor",
    type = "BColor",
    defaultValue = "BColor.black"
  )
  ,@NiagaraProperty(
    name = "falseTextColor",
    type = "BColor",
    defaultValue = "BColor.black"
  )
  ,@NiagaraProperty(
    name = "trueBackgroundColor",
    type = "BColor",
    defaultValue = "BColor.white"
  )
  ,@NiagaraProperty(
    name = "falseBackgroundColor",
    type = "BColor",
    defaultValue = "BColor.white"
  )
})
public class BScheduleLabelSet
  extends BLabel
  implements OxImageInterface, OxTextInterface
{

  public BTeltariaSlotOrdText getIn() { return (BTeltariaSlotOrdText)get(in); }
  public void setIn(BTeltariaSlotOrdText v) { set(in, v, null); }
  // These flags must stay equal to the flags given for "in" in the @NiagaraProperty annotation
  // above.
  public static final Property in = newProperty(Flags.SUMMARY, BTeltariaSlotOrdText.DEFAULT_BOOL_IN, null);



  public BOxText getLabelText() { return (BOxText)get(labelText); }
  public void setLabelText(BOxText v) { set(labelText, v, null); }
  // The teltariaSlotName facet ties this property to the Teltaria slot "text", which
  // updateFromComponent reads and saveToComponent writes. Items are split by ';'. Item 0 is shown
  // for false, item 1 for true, and item 2 is the null text.
  public static final Property labelText = newProperty(0, BOxText.make("off;on;null;"), 
    BFacets.make(TELTARIA_SLOT_NAME, BString.make("text"), ITEM_LABELS, BString.make("False Text;TrueText;Null Text"), CUSTOM_HANDLING, BBoolean.make(true)));
  

  // Shown when "in" is true; it sits at index 0 of both getImages and getImageFiles.
  public BImageFileOx getTrueImageFileName() { return (BImageFileOx)get(trueImageFileName); }
  public void setTrueImageFileName(BImageFileOx v) { set(trueImageFileName, v, null); }
  public static final Property trueImageFileName = newProperty(0, BImageFileOx.NULL, null);
    
   
  // Shown when "in" is false; it sits at index 1 of both getImages and getImageFiles.
  public BImageFileOx getFalseImageFileName() { return (BImageFileOx)get(falseImageFileName); }
  public void setFalseImageFileName(BImageFileOx v) { set(falseImageFileName, v, null); }
  public static final Property falseImageFileName = newProperty(0, BImageFileOx.NULL, null);
   
  // The true and false text colors are chosen by getTextColor, which hides the inherited text
  // color logic.
  public BColor getTrueTextColor() { return (BColor)get(trueTextColor); }
  public void setTrueTextColor(BColor v) { set(trueTextColor, v, null); }
  public static final Property trueTextColor = newProperty(0, BColor.black, null);

  public BColor getFalseTextColor() { return (BColor)get(falseTextColor); }
  public void setFalseTextColor(BColor v) { set(falseTextColor, v, null); }
  public static final Property falseTextColor = newProperty(0, BColor.black, null);
  
  // The background colors take effect only when paintBackground returns true, that is, when the
  // chosen image is null.
  public BColor getTrueBackgroundColor() { return (BColor)get(trueBackgroundColor); }
  public void setTrueBackgroundColor(BColor v) { set(trueBackgroundColor, v, null); }
  public static final Property trueBackgroundColor = newProperty(0, BColor.white, null);
  
  public BColor getFalseBackgroundColor() { return (BColor)get(falseBackgroundColor); }
  public void setFalseBackgroundColor(BColor v) { set(falseBackgroundColor, v, null); }
  public static final Property falseBackgroundColor = newProperty(0, BColor.white, null);

  /**
   * @return the <code>Type</code> object for <code>BScheduleLabelSet</code>
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScheduleLabelSet.class);
    

  public BScheduleLabelSet() {}


  // The base update runs first, then the component's "text" slot replaces labelText. Any local
  // edit to labelText is overwritten on each update.
  public void updateFromComponent()
  {
    super.updateFromComponent();
    
    // The whole ';'-separated item string is read, so prefix, items and suffix all come from the
    // component.
    String s = getStringFromTeltariaComp( "text");
    setLabelText(BOxText.make(s));
 
    
  }

  // The base class saves the other properties first, then labelText is written to the component's
  // "text" slot. This mirrors updateFromComponent, so the same string format travels both ways.
  public void saveToComponent()
    throws Exception
  {
    //populate from properties
    super.saveToComponent();

    // The full item string is converted without a context, which matches what BOxText.make parses
    // back in updateFromComponent.
    String s = getLabelText().toString(null);
    // The "text" slot is looked up by name on the component on each save.
    Property p = comp.getProperty("text");
    comp.set(p, BString.make(s));
  }
  
  // Lists the current paint font plus fixed 9pt and 12pt Tahoma fonts, all of which painting this
  // label may use.
  public BFont[] getRequiredFonts() {
    return new BFont[] { getPaintFont(),BFont.make("9pt Tahoma"),BFont.make("12pt Tahoma")};
  }

  // Joins the prefix, one item and the suffix of labelText. With the default "off;on;null;" and
  // "in" true, the middle part is "on", and with "in" false it is "off".
  public String getPaintText() { 
    
    BOxText txt = getLabelText();
    // item 1 is shown for true, item 0 for false
    return txt.getPrefixValue() +(this.getInValue(false) ? txt.getItemValue(1) : txt.getItemValue(0)) + txt.getSuffixValue(); 
  }

  // Both color getters read the input again on every call instead of caching it, so they follow
  // the current value.
  public BColor getTextColor() { return getInValue(false) ? getTrueTextColor() : getFalseTextColor();  }
  public BColor getBackgroundColor() { return getInValue(false) ? getTrueBackgroundColor() : getFalseBackgroundColor(); }
  // A new array is built on each call. Index 0 is used for true and index 1 for false, matching
  // the order in getImages.
  public BImage getImage() { return getImages()[getInValue(false) ? 0 : 1]; }
  public BImage[] getImages()
  { return new BImage[] { getTrueImageFileName().getImage(), getFalseImageFileName().getImage() }; }
  // An image, when one is present, takes the place of the background color.
  public boolean paintBackground() { return getImage().isNull(); }
  public File[] getImageFiles()
  { return new File[] { getTrueImageFileName().getFile(), getFalseImageFileName().getFile() }; }

  public String defaultName() { return "Sched"; }
}
