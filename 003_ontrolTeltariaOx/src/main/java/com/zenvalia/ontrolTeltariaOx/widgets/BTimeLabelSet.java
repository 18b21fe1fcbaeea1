/*
 * A label that shows its integer input as a clock time. The input is read as minutes and painted
 * as the "text" prefix followed by hh:mm. Both parts are zero-padded to two digits. When
 * amPmFormat is set, the hour is turned into 12-hour form and " AM" or " PM" is added. The text
 * and background colors come from BTextLabel.
 */
package com.zenvalia.ontrolTeltariaOx.widgets;

import com.zenvalia.ontrolTeltariaOx.datatypes.BOxText;
import com.zenvalia.ontrolTeltariaOx.datatypes.BTeltariaSlotOrdText;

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
 * This label changes based on the status of a Teltaria component
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "text",
    type = "BOxText",
    defaultValue = "BOxText.DEFAULT",
    facets = @Facet("BFacets.make(\"isSimpleText\", BBoolean.make(true))")
  )
  ,@NiagaraProperty(
    name = "allowEdit",
    type = "boolean",
    defaultValue = "false"
  )
  ,@NiagaraProperty(
    name = "amPmFormat",
    type = "boolean",
    defaultValue = "false"
  )
  ,@NiagaraProperty(
    name = "in",
    type = "BTeltariaSlotOrdText",
    defaultValue = "BTeltariaSlotOrdText.DEFAULT_SHORT_IN",
    flags = Flags.SUMMARY
  )
  
})
public class BTimeLabelSet
  extends BTextLabel
{

  public BTimeLabelSet() {}
  
  /**
   * This is Name portion preceeding the value
   */
  public BOxText getText() { return (BOxText)get(text); }
  public void setText(BOxText v) { set(text, v, null); }
  // The isSimpleText facet marks this property as plain text rather than the ';'-separated item
  // list that BScheduleLabelSet uses.
  public static final Property text = newProperty(0, BOxText.DEFAULT,
    BFacets.make("isSimpleText", BBoolean.make(true)));

  public boolean getAllowEdit() { return getBoolean(allowEdit); }
  public void setAllowEdit(boolean v) { setBoolean(allowEdit, v, null); }
  public static final Property allowEdit = newProperty(0, false, null);
  
  public boolean getAmPmFormat() { return getBoolean(amPmFormat); }
  public void setAmPmFormat(boolean v) { setBoolean(amPmFormat, v, null); }
  public static final Property amPmFormat = newProperty(0, false, null);

  // This input is read as an int by getPaintText through getInValue(0).
  public BTeltariaSlotOrdText getIn() { return (BTeltariaSlotOrdText)get(in); }
  public void setIn(BTeltariaSlotOrdText v) { set(in, v, null); }
  // The flags and the short-input default must match the "in" annotation above.
  public static final Property in = newProperty(Flags.SUMMARY, BTeltariaSlotOrdText.DEFAULT_SHORT_IN, null);
  
  /**
   * @return the <code>Type</code> object for <code>BTimeLabelSet</code>
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeLabelSet.class);
  


  /**
   * Returns the string to go in the label
   * 
   */
  public String getPaintText() { 
    // return value as hh:mmfrom slot
    int inValue = this.getInValue(0); // assumed in minutes
    // Integer division splits the minutes into hours and leftover minutes. For example, 810 gives
    // hour 13 and mnt 30.
    int hour = inValue/60;
    int mnt = inValue - hour*60;
    String amPmText ="";
    if (getAmPmFormat())
    {
      //adjust hour if using am pm format
      if (hour<12) amPmText =" AM";
      else amPmText =" PM";
      // Midnight hour 0 becomes 12 AM, and 12 stays 12 PM. Hours after 12 drop by 12, so 810
      // paints as "01:30 PM".
      if (hour==0) hour = 12;
      else if (hour >12) hour-=12;;
    }  
    // A leading zero pads single digits, so hour 9 becomes "09" and mnt 5 becomes "05".
    String s = (hour <= 9 ? "0" : "") +hour;
    String m = (mnt <= 9 ? "0" : "") +mnt;
    // Without AM/PM the hour stays in 24-hour form, so 810 paints as "13:30".
    if (getAmPmFormat())
      return getText().toString() + s +":" +m + amPmText; 
    else
      return getText().toString() + s +":" +m;
  }

  // This default name is used when the widget is named.
  public String defaultName() { return "TimeLbl"; }
}
