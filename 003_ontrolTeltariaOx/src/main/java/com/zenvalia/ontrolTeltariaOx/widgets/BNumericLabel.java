/*
 * A text label that shows one number from an input, framed by the prefix and suffix held in
 * labelText. updateFromComponent copies the "text" slot and the optional "valueSeparator" slot
 * from the backing component comp into widget properties. saveToComponent writes them back: the
 * text as a byte blob and the separator as a single byte integer. When valueTabPosition is zero or
 * less, the label hands the whole string to the inherited painter through getPaintText and
 * getAlignment. Above zero, getPaintText is empty and paint draws the prefix and the value itself,
 * with an optional half-size tail. Subclasses change where the number comes from by overriding
 * getDispValue.
 */
package com.zenvalia.ontrolTeltariaOx.widgets;

import com.zenvalia.ontrolTeltariaOx.datatypes.BOxNumericLabelText;
import com.zenvalia.ontrolTeltariaOx.datatypes.BTeltariaSlotOrdText;
import com.zenvalia.ontrolTeltariaOx.util.OxUtil;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBlob;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BHalign;

@NiagaraType
@NiagaraProperties
({
  // The facets tie this property to the component slot "text", which updateFromComponent reads and
  // saveToComponent writes.
  @NiagaraProperty(
    name = "labelText",
    type = "BOxNumericLabelText",
    defaultValue = "BOxNumericLabelText.DEFAULT",
    facets = {@Facet("BFacets.make(TELTARIA_SLOT_NAME, BString.make(\"text\"), CUSTOM_HANDLING, BBoolean.make(true))")}    
  ),
  
  @NiagaraProperty(
    name = "valueTabSeparator",
    type = "String",
    defaultValue = "\":\"",
    facets = {@Facet("BFacets.make(BFacets.FIELD_WIDTH,1)")}    
  ),

  @NiagaraProperty(
    name = "valueTabPosition",
    type = "int",
    defaultValue = "0"
  ),

  @NiagaraProperty(
    name = "in",
    type = "BTeltariaSlotOrdText",
    defaultValue = "BTeltariaSlotOrdText.DEFAULT_FLOAT_IN",
    flags = Flags.SUMMARY 
  )
 })

public class BNumericLabel
  extends BTextLabel
{
  public BNumericLabel() {}

  public BOxNumericLabelText getLabelText() { return (BOxNumericLabelText)get(labelText); }
  public void setLabelText(BOxNumericLabelText v) { set(labelText, v, null); }
  public static final Property labelText = newProperty(0, BOxNumericLabelText.DEFAULT, 
                                                    BFacets.make(TELTARIA_SLOT_NAME, 
                                                                 BString.make("text"), 
                                                                 CUSTOM_HANDLING, 
                                                                 BBoolean.make(true)));

  public String getValueTabSeparator() { return getString(valueTabSeparator); }
  public void setValueTabSeparator(String v) { setString(valueTabSeparator, v, null); }
  // A field width of 1 matches saveToComponent, which keeps only the first byte of whatever
  // separator is entered.
  public static final Property valueTabSeparator = newProperty(0, ":", 
                                              BFacets.make(BFacets.FIELD_WIDTH,1));

  public int getValueTabPosition() { return getInt(valueTabPosition); }
  public void setValueTabPosition(int v) { setInt(valueTabPosition, v, null); }
  // This is the x coordinate where paint starts the separator and value. Zero or less keeps the
  // single-string layout; any positive value switches to the split drawing in paint.
  public static final Property valueTabPosition = newProperty(0, 0, null);

  public BTeltariaSlotOrdText getIn() { return (BTeltariaSlotOrdText)get(in); }
  public void setIn(BTeltariaSlotOrdText v) { set(in, v, null); }
  // The float input read by getDispValue, with 0.0 used as the fallback value.
  public static final Property in = newProperty(Flags.SUMMARY, BTeltariaSlotOrdText.DEFAULT_FLOAT_IN, null);


//////////////////////////////////////////////////////////////////
// Object
//////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumericLabel.class);
 

//////////////////////////////////////////////////////////////////
// Fox Serialization
////////////////////////////////////////////////////////////////// 

  public void updateFromComponent()
  {
    // The inherited slots load first, then this widget's own text and separator are layered on
    // top.
    super.updateFromComponent();
    setLabelText(BOxNumericLabelText.make(comp, "text"));
    // the tab character, if the component has the slot (58 gives ":")
    if(comp.getProperty("valueSeparator") != null)
      setValueTabSeparator(String.valueOf((char)((BInteger)comp.get("valueSeparator")).getInt()));
  }

  public void saveToComponent() throws Exception
  {
    // The base slots are saved before the text blob and separator byte.
    super.saveToComponent();
    
    // save label text to teltaria component
    comp.set("text", 
      BBlob.make(OxUtil.stringToBytes(getLabelText().toString(null))));
    
    // set tab character if the component has the slot
    if(comp.getProperty("valueSeparator") != null)
    {
      // Only the first byte is stored, e.g. ":" as 58; an empty separator is stored as a space,
      // which paints as no separator.
      comp.set("valueSeparator", 
          BInteger.make((getValueTabSeparator() + " ").getBytes()[0]));
    }
  }

  
//////////////////////////////////////////////////////////////////
// Methods, Painting
//////////////////////////////////////////////////////////////////
  
  public String getPaintText()
  {
    BOxNumericLabelText label = getLabelText();
    // With no tab position, the whole string is prefix, formatted value and suffix, and the
    // inherited alignment applies.
    if(getValueTabPosition() <= 0)
      return label.getPrefixForPaint() + label.getPaintValueString(getDispValue()) + label.getSuffixForPaint(); 
    // Empty when a tab position is set, because paint draws the prefix and value itself at fixed x
    // positions.
    return "";
  }
  
  @Override
  public BHalign getAlignment()
  {
    // Left alignment is forced in tab mode so the text stays consistent with paint, which places
    // it from x 0 and from the tab x.
    if(getValueTabPosition() <= 0)
      return super.getAlignment(); 
    return BHalign.left;
  }
  
	@Override
	public void paint(Graphics g)
	{
	  // The inherited paint runs first, so the strings drawn below land on top of it.
	  super.paint(g);
	  if(getValueTabPosition() > 0)
	  {
      BOxNumericLabelText label = getLabelText();
  		BFont font = getPaintFont();
      // The half-size font is used only for the subscript tail.
      BFont halfFont = BFont.make(font, font.getSize()/2.);
      // This is the baseline that centres the text vertically. For example, height 20, ascent 12
      // and descent 4 give (20 + 12 - 4) / 2 = 14.
      double ty = (getHeight() + font.getAscent() - font.getDescent())/2.;
  		
      // draw prefix
      g.setFont(font);
      g.setBrush(BBrush.makeSolid(getTextColor()));
      // The prefix always starts at the left edge, whatever the tab position.
      g.drawString(label.getPrefixForPaint(), 0.0, ty);
          
      // draw base value
      String text = getPaintTabCharString() + label.getPaintValueString(getDispValue()) + label.getSuffixForPaint();
      int textLen = text.length();
      // The last subDigits characters of the combined separator, value and suffix string are drawn
      // at half size.
      int subDigits = getSubscriptDigitCount();
      String txt, subTxt;
      // A split happens only when the count is strictly between 0 and the length. For example, ":
      // 23.45" (length 7) with 2 digits gives ": 23." and "45". A count of zero, a negative count,
      // or one of at least the length draws everything at full size.
      if(subDigits > 0 && subDigits < textLen)
      {
        txt = text.substring(0,textLen - subDigits);
        subTxt = text.substring(textLen - subDigits);
      }
      else
      {
        txt = text;
        subTxt = "";
      }
      // The separator and value start at this x no matter how wide the prefix is.
      double tx = getValueTabPosition();
  		g.drawString(txt, tx, ty);
  		
  		// draw subscript
  		if(subTxt.length() > 0)
  		{
  		  // The tail starts where the full-size main text ends, measured in the full font.
  		  double subX = tx + font.width(txt);
		  
  		  g.setFont(halfFont);
  		  // It reuses the same baseline ty, so the smaller characters sit on the main text's
  		  // baseline.
  		  g.drawString(subTxt, subX, ty);
  		}
	  } 		
	}
	


  // A separator of exactly one space, which is what an empty separator is saved as, yields
  // nothing. Any other separator gets a trailing space, for example ":" becomes ": ", and ""
  // becomes " ".
  String getPaintTabCharString()
  {
    String s = getValueTabSeparator();
    if(s.equals(" ")) return "";
    return (s + " ");
  }
  
  // This is the hook paint and getPaintText use for the number. It is overridden by
  // BNumericLabelSet.
  float getDispValue()
  {
    return getInValue(0.0F);
  }
//////////////////////////////////////////////////////////////////
// Naming
//////////////////////////////////////////////////////////////////  
  
  public String defaultName() { return "NumLbl"; }

}
