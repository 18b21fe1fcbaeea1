/*
 * Describes what a widget supplies for painting its text: the string, the font, the color, the
 * alignment, the subscript digit count and every font it needs.
 */
package com.zenvalia.ontrolTeltariaOx.widgets;

import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.ui.enums.BHalign;

public abstract interface OxTextInterface
{
  public abstract String getPaintText();

  public abstract BFont getPaintFont();

  public abstract BColor getTextColor();

  public abstract int getSubscriptDigitCount();

  public abstract BHalign getAlignment();

  public abstract BFont[] getRequiredFonts();
}
