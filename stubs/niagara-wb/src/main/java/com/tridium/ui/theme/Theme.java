// Plain stand-in for the Niagara host (Workbench): the look of widgets: fonts and brushes.
package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;

public final class Theme
{
  /** The widget theme. */
  public static WidgetTheme widget() { return WIDGET; }

  /** Fonts and brushes of widgets. */
  public static class WidgetTheme
  {
    public BFont getText() { return BFont.make("12pt Tahoma"); }
    public BFont getBoldText() { return BFont.make("bold 12pt Tahoma"); }
    public BBrush getControlBackground() { return BBrush.makeSolid(BColor.make(236, 236, 236)); }
    public BBrush getControlShadow() { return BBrush.makeSolid(BColor.make(128, 128, 128)); }
    public BBrush getControlForeground() { return BBrush.makeSolid(BColor.black); }
  }

  private static final WidgetTheme WIDGET = new WidgetTheme();

  private Theme() {}
}
