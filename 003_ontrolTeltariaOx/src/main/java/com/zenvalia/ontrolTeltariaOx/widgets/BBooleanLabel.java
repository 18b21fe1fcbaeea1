package com.zenvalia.ontrolTeltariaOx.widgets;

import com.zenvalia.ontrolTeltariaOx.datatypes.BOxText;
import com.zenvalia.ontrolTeltariaOx.datatypes.BTeltariaSlotOrdText;

import javax.baja.gx.BColor;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BooleanLabel
 *
 *
 */
@NiagaraType
@NiagaraProperties
({
  // Each state has its own text, text colour and background colour, and "in" picks the set to use.
  // Both text properties carry the isSimpleText facet.
  @NiagaraProperty(name = "trueText",
                   type = "BOxText",
                   defaultValue = "BOxText.make(\"true\")",
                   facets = @Facet("BFacets.make(\"isSimpleText\", BBoolean.make(true))")),
  @NiagaraProperty(name = "falseText",
                   type = "BOxText",
                   defaultValue = "BOxText.make(\"false\")",
                   facets = @Facet("BFacets.make(\"isSimpleText\", BBoolean.make(true))")),
  @NiagaraProperty(name = "trueTextColor",
                   type = "BColor",
                   defaultValue = "BColor.black"),
  @NiagaraProperty(name = "falseTextColor",
                   type = "BColor",
                   defaultValue = "BColor.black"),
  @NiagaraProperty(name = "trueBackgroundColor",
                   type = "BColor",
                   defaultValue = "BColor.white"),
  @NiagaraProperty(name = "falseBackgroundColor",
                   type = "BColor",
                   defaultValue = "BColor.white"),
  @NiagaraProperty(name = "in",
                   type = "BTeltariaSlotOrdText",
                   defaultValue = "BTeltariaSlotOrdText.DEFAULT_BOOL_IN",
                   flags = Flags.SUMMARY)
})
public class BBooleanLabel extends BLabel implements OxTextInterface
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "trueText"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <i>trueText</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanLabel#getTrueText
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanLabel#setTrueText
   */
  public static final Property trueText = newProperty(0, BOxText.make("true"), BFacets.make("isSimpleText", BBoolean.make(true)));

  /**
   * Get the <i>trueText</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanLabel#trueText
   */
  public BOxText getTrueText() { return (BOxText)get(trueText); }

  /**
   * Set the <i>trueText</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanLabel#trueText
   */
  public void setTrueText(BOxText v) { set(trueText, v, null); }

////////////////////////////////////////////////////////////////
// Property "falseText"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <i>falseText</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanLabel#getFalseText
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanLabel#setFalseText
   */
  public static final Property falseText = newProperty(0, BOxText.make("false"), BFacets.make("isSimpleText", BBoolean.make(true)));

  /**
   * Get the <i>falseText</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanLabel#falseText
   */
  public BOxText getFalseText() { return (BOxText)get(falseText); }

  /**
   * Set the <i>falseText</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanLabel#falseText
   */
  public void setFalseText(BOxText v) { set(falseText, v, null); }

////////////////////////////////////////////////////////////////
// Property "trueTextColor"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <i>trueTextColor</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanLabel#getTrueTextColor
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanLabel#setTrueTextColor
   */
  public static final Property trueTextColor = newProperty(0, BColor.black, null);

  /**
   * Get the <i>trueTextColor</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanLabel#trueTextColor
   */
  public BColor getTrueTextColor() { return (BColor)get(trueTextColor); }

  /**
   * Set the <i>trueTextColor</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanLabel#trueTextColor
   */
  public void setTrueTextColor(BColor v) { set(trueTextColor, v, null); }

////////////////////////////////////////////////////////////////
// Property "falseTextColor"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <i>falseTextColor</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanLabel#getFalseTextColor
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanLabel#setFalseTextColor
   */
  public static final Property falseTextColor = newProperty(0, BColor.black, null);

  /**
   * Get the <i>falseTextColor</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanLabel#falseTextColor
   */
  public BColor getFalseTextColor() { return (BColor)get(falseTextColor); }

  /**
   * Set the <i>falseTextColor</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanLabel#falseTextColor
   */
  public void setFalseTextColor(BColor v) { set(falseTextColor, v, null); }

////////////////////////////////////////////////////////////////
// Property "trueBackgroundColor"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <i>trueBackgroundColor</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanLabel#getTrueBackgroundColor
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanLabel#setTrueBackgroundColor
   */
  public static final Property trueBackgroundColor = newProperty(0, BColor.white, null);

  /**
   * Get the <i>trueBackgroundColor</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanLabel#trueBackgroundColor
   */
  public BColor getTrueBackgroundColor() { return (BColor)get(trueBackgroundColor); }

  /**
   * Set the <i>trueBackgroundColor</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanLabel#trueBackgroundColor
   */
  public void setTrueBackgroundColor(BColor v) { set(trueBackgroundColor, v, null); }

////////////////////////////////////////////////////////////////
// Property "falseBackgroundColor"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <i>falseBackgroundColor</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanLabel#getFalseBackgroundColor
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanLabel#setFalseBackgroundColor
   */
  public static final Property falseBackgroundColor = newProperty(0, BColor.white, null);

  /**
   * Get the <i>falseBackgroundColor</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanLabel#falseBackgroundColor
   */
  public BColor getFalseBackgroundColor() { return (BColor)get(falseBackgroundColor); }

  /**
   * Set the <i>falseBackgroundColor</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanLabel#falseBackgroundColor
   */
  public void setFalseBackgroundColor(BColor v) { set(falseBackgroundColor, v, null); }

////////////////////////////////////////////////////////////////
// Property "in"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <i>in</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanLabel#getIn
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanLabel#setIn
   */
  public static final Property in = newProperty(Flags.SUMMARY, BTeltariaSlotOrdText.DEFAULT_BOOL_IN, null);

  /**
   * Get the <i>in</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanLabel#in
   */
  public BTeltariaSlotOrdText getIn() { return (BTeltariaSlotOrdText)get(in); }

  /**
   * Set the <i>in</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanLabel#in
   */
  public void setIn(BTeltariaSlotOrdText v) { set(in, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanLabel.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  ////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

  @Override
  public String getPaintText()
  {
    // Only item 0 of the chosen BOxText is painted; any further items it holds are not shown by
    // this label.
    return (this.getInValue(false))
               ?this.getTrueText().getItemValue(0)
               :this.getFalseText().getItemValue(0);
  }

  // Like the text, the colour is picked by evaluating the input again. All three getters call
  // getInValue separately rather than sharing one reading.
  @Override
  public BColor getTextColor()
  {
    return (this.getInValue(false))
               ?this.getTrueTextColor()
               :this.getFalseTextColor();
  }

  // Overrides the background colour from BLabel with the one for the current input state. The
  // transparent flag, through paintBackground, still decides whether it is painted.
  @Override
  public BColor getBackgroundColor()
  {
    return (this.getInValue(false))
               ?this.getTrueBackgroundColor()
               :this.getFalseBackgroundColor();
  }

  // Name given to new instances of this widget.
  @Override
  public String defaultName() { return "BoolLbl"; }
}
