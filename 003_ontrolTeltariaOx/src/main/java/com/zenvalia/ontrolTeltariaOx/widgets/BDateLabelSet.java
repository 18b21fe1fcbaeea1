package com.zenvalia.ontrolTeltariaOx.widgets;

import com.zenvalia.ontrolTeltariaOx.editor.BOxEditor;
import com.zenvalia.ontrolTeltariaOx.enums.BDayMonthOrderEnum;
import com.zenvalia.ontrolTeltariaOx.enums.BSeparatorCharEnum;
import com.zenvalia.ontrolTeltariaOx.enums.BYearDigitsEnum;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * DateLabelSet
 *
 */
@NiagaraType
@NiagaraProperties
({
  // Apart from allowEdit, these properties mirror bits and an ordinal of the Teltaria component's
  // dateFormatOptions and dateSeparatorCharacter slots. They are filled in by updateFromComponent
  // and written back by saveToComponent.
  @NiagaraProperty
    (
  name = "allowEdit",
    type = "boolean",
    defaultValue = "false"
    ),
  @NiagaraProperty
    (
  name = "displayYear",
    type = "boolean",
    defaultValue = "true",
    facets = @Facet("FACET_CUSTOM_HANDLING")
    ),
  @NiagaraProperty
    (
  name = "yearDigits",
    type = "BYearDigitsEnum",
    defaultValue = "BYearDigitsEnum.DEFAULT",
    facets = @Facet("FACET_CUSTOM_HANDLING")
    ),
  @NiagaraProperty
    (
  name = "dayMonthLeadingZero",
    type = "boolean",
    defaultValue = "true",
    facets = @Facet("FACET_CUSTOM_HANDLING")
    ),
  @NiagaraProperty
    (
  name = "dayMonthOrder",
    type = "BDayMonthOrderEnum",
    defaultValue = "BDayMonthOrderEnum.make(BDayMonthOrderEnum.DAY_FIRST)",
    facets = @Facet("FACET_CUSTOM_HANDLING")
    ),
  @NiagaraProperty
    (
  name = "separatorCharacter",
  type = "BSeparatorCharEnum",
  defaultValue = "BSeparatorCharEnum.make(BSeparatorCharEnum.SLASH)",
  facets = @Facet("FACET_CUSTOM_HANDLING")
    )
})
public class BDateLabelSet extends BTextLabel
{

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "allowEdit"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the <i>allowEdit</i> property.
   *
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BDateLabelSet#getAllowEdit
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BDateLabelSet#setAllowEdit
   */
  public static final Property allowEdit = newProperty(0, false, null);

  /**
   * Get the <i>allowEdit</i> property.
   *
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BDateLabelSet#allowEdit
   */
  public boolean getAllowEdit()
  {
    return getBoolean(allowEdit);
  }

  /**
   * Set the <i>allowEdit</i> property.
   *
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BDateLabelSet#allowEdit
   */
  public void setAllowEdit(boolean v)
  {
    setBoolean(allowEdit, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "displayYear"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the <i>displayYear</i> property.
   *
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BDateLabelSet#getDisplayYear
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BDateLabelSet#setDisplayYear
   */
  public static final Property displayYear = newProperty(0, true, FACET_CUSTOM_HANDLING);

  /**
   * Get the <i>displayYear</i> property.
   *
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BDateLabelSet#displayYear
   */
  public boolean getDisplayYear()
  {
    return getBoolean(displayYear);
  }

  /**
   * Set the <i>displayYear</i> property.
   *
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BDateLabelSet#displayYear
   */
  public void setDisplayYear(boolean v)
  {
    setBoolean(displayYear, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "yearDigits"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the <i>yearDigits</i> property.
   *
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BDateLabelSet#getYearDigits
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BDateLabelSet#setYearDigits
   */
  public static final Property yearDigits = newProperty(0, BYearDigitsEnum.DEFAULT, FACET_CUSTOM_HANDLING);

  /**
   * Get the <i>yearDigits</i> property.
   *
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BDateLabelSet#yearDigits
   */
  public BYearDigitsEnum getYearDigits()
  {
    return (BYearDigitsEnum) get(yearDigits);
  }

  /**
   * Set the <i>yearDigits</i> property.
   *
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BDateLabelSet#yearDigits
   */
  public void setYearDigits(BYearDigitsEnum v)
  {
    set(yearDigits, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "dayMonthLeadingZero"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the <i>dayMonthLeadingZero</i> property.
   *
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BDateLabelSet#getDayMonthLeadingZero
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BDateLabelSet#setDayMonthLeadingZero
   */
  public static final Property dayMonthLeadingZero = newProperty(0, true, FACET_CUSTOM_HANDLING);

  /**
   * Get the <i>dayMonthLeadingZero</i> property.
   *
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BDateLabelSet#dayMonthLeadingZero
   */
  public boolean getDayMonthLeadingZero()
  {
    return getBoolean(dayMonthLeadingZero);
  }

  /**
   * Set the <i>dayMonthLeadingZero</i> property.
   *
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BDateLabelSet#dayMonthLeadingZero
   */
  public void setDayMonthLeadingZero(boolean v)
  {
    setBoolean(dayMonthLeadingZero, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "dayMonthOrder"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the <i>dayMonthOrder</i> property.
   *
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BDateLabelSet#getDayMonthOrder
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BDateLabelSet#setDayMonthOrder
   */
  public static final Property dayMonthOrder = newProperty(0, BDayMonthOrderEnum.make(BDayMonthOrderEnum.DAY_FIRST), FACET_CUSTOM_HANDLING);

  /**
   * Get the <i>dayMonthOrder</i> property.
   *
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BDateLabelSet#dayMonthOrder
   */
  public BDayMonthOrderEnum getDayMonthOrder()
  {
    return (BDayMonthOrderEnum) get(dayMonthOrder);
  }

  /**
   * Set the <i>dayMonthOrder</i> property.
   *
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BDateLabelSet#dayMonthOrder
   */
  public void setDayMonthOrder(BDayMonthOrderEnum v)
  {
    set(dayMonthOrder, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "separatorCharacter"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the <i>separatorCharacter</i> property.
   *
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BDateLabelSet#getSeparatorCharacter
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BDateLabelSet#setSeparatorCharacter
   */
  public static final Property separatorCharacter = newProperty(0, BSeparatorCharEnum.make(BSeparatorCharEnum.SLASH), FACET_CUSTOM_HANDLING);

  /**
   * Get the <i>separatorCharacter</i> property.
   *
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BDateLabelSet#separatorCharacter
   */
  public BSeparatorCharEnum getSeparatorCharacter()
  {
    return (BSeparatorCharEnum) get(separatorCharacter);
  }

  /**
   * Set the <i>separatorCharacter</i> property.
   *
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BDateLabelSet#separatorCharacter
   */
  public void setSeparatorCharacter(BSeparatorCharEnum v)
  {
    set(separatorCharacter, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDateLabelSet.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  public void hideUnmatchedCustomProperties(BOxEditor editor)
  {
    // Only dateSeparatorCharacter is checked. A component that lacks it has all five formatting
    // properties hidden, even if it has dateFormatOptions.
    if (comp.getProperty("dateSeparatorCharacter") == null) {
      Property p = this.getProperty("displayYear");
      this.hideProperty(p);
      p = this.getProperty("yearDigits");
      this.hideProperty(p);
      p = this.getProperty("dayMonthLeadingZero");
      this.hideProperty(p);
      p = this.getProperty("dayMonthOrder");
      this.hideProperty(p);
      p = this.getProperty("separatorCharacter");
      this.hideProperty(p);
    }
  }

  ////////////////////////////////////////////////////////////////
  // Component
  ////////////////////////////////////////////////////////////////
  @Override
  public void updateFromComponent()
  {
    //this is where you take the properties of the teltaria component definition and attempt
    //to represent values of those in the widgets Ndx properties. A good example of this
    //would be converting a positive/negative float value into positive/negative/multi
    super.updateFromComponent();
    // Each Teltaria slot is looked up by name and skipped when absent, so a component without date
    // slots leaves these widget properties at their current values.
    Property p;
    //dateSpecificProperties
    p = comp.getProperty("dateFormatOptions");
    if (p != null) {
      // Bit 0 set means hide the year. Bit 1 selects the year-digit ordinal. Bit 2 set means no
      // leading zero. Bit 3 selects the day/month order. For example, 11 (1+2+8) gives no year,
      // digit ordinal 1, leading zeros kept, and month-first order.
      int dateFormatOptions = ((BInteger) comp.get(p)).getInt();
      this.setDisplayYear((dateFormatOptions & 1) == 0);
      this.setYearDigits(BYearDigitsEnum.make(((dateFormatOptions & 2) == 0) ? BYearDigitsEnum.FOUR : BYearDigitsEnum.TWO));
      this.setDayMonthLeadingZero((dateFormatOptions & 4) == 0);
      this.setDayMonthOrder(BDayMonthOrderEnum.make(((dateFormatOptions & 8) == 0) ? BDayMonthOrderEnum.DAY_FIRST : BDayMonthOrderEnum.MOUNTH_FIRST));
    }
    p = comp.getProperty("dateSeparatorCharacter");
    if (p != null) {
      // The separator is copied across by ordinal, so the component's enum and BSeparatorCharEnum
      // must list their entries in the same order.
      int sepChar = ((BDynamicEnum) comp.get(p)).getOrdinal();
      this.setSeparatorCharacter(BSeparatorCharEnum.make(sepChar));
    }
  }
  @Override
  public void saveToComponent()
    throws Exception
  {
    // Fields handled by BTextLabel are saved first, then the date slots are written over the
    // component.
    super.saveToComponent();
    //this is where you take the properties of this widget and attempt
    //to represent it as is into that of the teltaria comp properties. A
    //good example of this would be to convert a positive/negative/multi
    //into the teltaria representation of combined flags in the attributes slot.
    int dateFormatOptions = getDisplayYear() ? 0 : 1;
    // This is the inverse of updateFromComponent. The two enum ordinals are shifted into bits 1
    // and 3, and the two booleans set bits 0 and 2 when false. With year hidden, ordinals 1 and 1,
    // and leading zeros kept, the result is 1|2|0|8 = 11.
    dateFormatOptions |= (getYearDigits().getOrdinal() << 1);
    dateFormatOptions |= (getDayMonthLeadingZero() ? 0 : 4);
    dateFormatOptions |= (getDayMonthOrder().getOrdinal() << 3);
    Property p = comp.getProperty("dateFormatOptions");
    if (p != null) {
      comp.set(p, BInteger.make(dateFormatOptions));
    }
    p = comp.getProperty("dateSeparatorCharacter");
    if (p != null) {
      // Written as an enum in the component's range, as updateFromComponent reads it.
      setEnumProperty("dateSeparatorCharacter", getSeparatorCharacter().getOrdinal(), getSeparatorCharacter().getOrdinal());
    }
  }
  @Override
  public String getPaintText()
  {
    // The preview shows the current local date and time, not a value taken from the component.
    BAbsTime time = BAbsTime.make();
    char seperator;
    String day;
    String month;
    String year;
    String dateText;
    // The ordinal order SLASH, PERIOD, DASH, SPACE must match BSeparatorCharEnum. Any other
    // ordinal falls back to '/'.
    switch (getSeparatorCharacter().getOrdinal()) {
      //SLASH, PERIOD, DASH, SPACE;
      case BSeparatorCharEnum.SLASH:
        seperator = '/';
        break;
      case BSeparatorCharEnum.DOT:
        seperator = '.';
        break;
      case BSeparatorCharEnum.DASH:
        seperator = '-';
        break;
      case BSeparatorCharEnum.SPACE:
        seperator = ' ';
        break;
      default:
        seperator = '/';
    }
    // Values below 10 stay unpadded only when leading zeros are turned off. With them on, day 5
    // becomes "05".
    if (((time.getDay()) < 10) && (!getDayMonthLeadingZero())) {
      day = Integer.toString(time.getDay());
    }
    else {
      day = TextUtil.padZeros(Integer.toString(time.getDay()), 2);
    }
    if (((time.getMonth().getMonthOfYear()) < 10) && (!getDayMonthLeadingZero())) {
      month = Integer.toString(time.getMonth().getMonthOfYear());
    }
    else {
      month = TextUtil.padZeros(Integer.toString(time.getMonth().getMonthOfYear()), 2);
    }
    // Ordinal 0 gives day first. With day 5, month 3, leading zeros and '/', this gives "05/03".
    if ((getDayMonthOrder().getOrdinal()) == BDayMonthOrderEnum.DAY_FIRST) {
      dateText = day + seperator + month;
    }
    else {
      dateText = month + seperator + day;
    }
    if (getDisplayYear()) {
      year = Integer.toString(time.getYear());
      if ((getYearDigits().getOrdinal()) == BYearDigitsEnum.FOUR) {
        dateText += seperator + year;
      }
      else {
        // The two-digit form keeps characters 2 to 3 of the year string, so it relies on the year
        // having four digits.
        dateText += seperator + year.substring(2, 4);
      }
    }
    return dateText;
  }

  @Override
  public String defaultName() { return "Date"; }
}
