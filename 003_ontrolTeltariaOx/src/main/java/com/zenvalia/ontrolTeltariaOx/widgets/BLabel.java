package com.zenvalia.ontrolTeltariaOx.widgets;

import com.zenvalia.ontrolTeltariaOx.datatypes.BOxInteger;
import com.zenvalia.ontrolTeltariaOx.editor.BOxCanvasPane;
import com.zenvalia.ontrolTeltariaOx.util.OntOxFontUtil;

import javax.baja.gx.BFont;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.InvalidEnumException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.enums.BHalign;

/**
 * BLabel
 *
 */
@NiagaraType
@NiagaraProperties
({
  // Font, subscriptDigits, transparent and alignment are packed into the Teltaria attributes and
  // font slots by saveToComponent and unpacked by updateFromComponent. The facet limits
  // subscriptDigits to 0..7 in the editor.
  @NiagaraProperty
  (
    name = "font",
    type = "BDynamicEnum",
    defaultValue = "BDynamicEnum.make(0)",
    facets = @Facet("FACET_CUSTOM_HANDLING")
  ),  
  @NiagaraProperty
  (
    name = "subscriptDigits",
    type = "BOxInteger",
    defaultValue = "BOxInteger.DEFAULT",
    facets =
    {
      @Facet("FACET_CUSTOM_HANDLING"),
      @Facet("BFacets.make(BFacets.makeInt(0,7))")
    }
  ), 
  @NiagaraProperty
  (
    name = "transparent",
    type = "boolean",
    defaultValue = "false",
    facets = @Facet("FACET_CUSTOM_HANDLING")
  ),  
  @NiagaraProperty
  (
    name = "alignment",
    type = "BHalign",
    defaultValue = "BHalign.left",
    facets = @Facet("FACET_CUSTOM_HANDLING")
  )
})
public abstract class BLabel extends BOxWidget implements OxTextInterface
{


  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "font"
  ////////////////////////////////////////////////////////////////
  /**
   * Slot for the <i>font</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BLabel#getFont
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BLabel#setFont
   */
  public static final Property font = newProperty(0, BDynamicEnum.make(0), FACET_CUSTOM_HANDLING);
  /**
   * Get the <i>font</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BLabel#font
   */
  public BDynamicEnum getFont()
  {
    return (BDynamicEnum) get(font);
  }
  /**
   * Set the <i>font</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BLabel#font
   */
  public void setFont(BDynamicEnum v)
  {
    set(font, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "subscriptDigits"
  ////////////////////////////////////////////////////////////////
  /**
   * Slot for the <i>subscriptDigits</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BLabel#getSubscriptDigits
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BLabel#setSubscriptDigits
   */
  public static final Property subscriptDigits = newProperty(0, BOxInteger.DEFAULT, BFacets.make(FACET_CUSTOM_HANDLING, BFacets.make(BFacets.makeInt(
          0, 7))));
  /**
   * Get the <i>subscriptDigits</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BLabel#subscriptDigits
   */
  public BOxInteger getSubscriptDigits()
  {
    return (BOxInteger) get(subscriptDigits);
  }
  /**
   * Set the <i>subscriptDigits</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BLabel#subscriptDigits
   */
  public void setSubscriptDigits(BOxInteger v)
  {
    set(subscriptDigits, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "transparent"
  ////////////////////////////////////////////////////////////////
  /**
   * Slot for the <i>transparent</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BLabel#getTransparent
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BLabel#setTransparent
   */
  public static final Property transparent = newProperty(0, false, FACET_CUSTOM_HANDLING);
  /**
   * Get the <i>transparent</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BLabel#transparent
   */
  public boolean getTransparent()
  {
    return getBoolean(transparent);
  }
  /**
   * Set the <i>transparent</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BLabel#transparent
   */
  public void setTransparent(boolean v)
  {
    setBoolean(transparent, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "alignment"
  ////////////////////////////////////////////////////////////////
  /**
   * Slot for the <i>alignment</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BLabel#getAlignment
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BLabel#setAlignment
   */
  public static final Property alignment = newProperty(0, BHalign.left, FACET_CUSTOM_HANDLING);
  /**
   * Get the <i>alignment</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BLabel#alignment
   */
  @Override
  public BHalign getAlignment()
  {
    return (BHalign) get(alignment);
  }
  /**
   * Set the <i>alignment</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BLabel#alignment
   */
  public void setAlignment(BHalign v)
  {
    set(alignment, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  @Override
  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BLabel.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  public void started()
          throws Exception
  {
    // A font enum with no range yet gets the editor's font list and the ordinal of the escaped tag
    // of the screen's default font. The parent must be a BOxCanvasPane or the cast throws. An
    // InvalidEnumException from tagToOrdinal is not caught here.
    if (getFont().getRange().equals(BEnumRange.NULL)) {
      BOxCanvasPane ocp = (BOxCanvasPane) this.getParent();
      BEnumRange range = ocp.getEditor().availableFonts;
      int ordinal = range.tagToOrdinal(SlotPath.escape(OntOxFontUtil.defaultFontStr(ocp.getEditor().isOrion())));
      setFont(BDynamicEnum.make(ordinal, range));
    }
  }

  // FILL is rejected with an error dialog and replaced by center. The nested changed call that
  // follows sees center and stops there.
  @Override
  public void changed(Property property, Context context)
  {
    super.changed(property, context);
    if (property == alignment) {
      if (this.getAlignment() == BHalign.fill) {
        BDialog.error(this.getShell(), "FILL not supported!");
        setAlignment(BHalign.center);
      }
    }
  }

  @Override
  public void updateFromComponent()
  {
    super.updateFromComponent();
    // Bits 0-2 hold the subscript digit count, bit 3 set means opaque, and bits 4-5 hold the
    // BHalign ordinal. For example, 27 gives 3 digits, opaque, and alignment ordinal 1.
    int attributes = this.getIntFromTeltariaComp("attributes");
    setSubscriptDigits(BOxInteger.make(attributes & 7));
    setTransparent((attributes & 8) == 0);
    setAlignment(BHalign.make((attributes & 48) >> 4));

    int fontsize = this.getIntFromTeltariaComp("fontSize");
    int fontnameid = this.getIntFromTeltariaComp("fontName");
    int fontattributes = this.getIntFromTeltariaComp("fontAttributes");
    // The font string is escaped so it matches the escaped tags in availableFonts.
    String s = OntOxFontUtil.makeFontString(fontnameid, fontsize, fontattributes);
    String fontTag = SlotPath.escape(s);

    try {
      // If the device font is not in availableFonts, the InvalidEnumException is swallowed and the
      // current font setting is kept.
      setFont(BDynamicEnum.make(this.editor.availableFonts.tagToOrdinal(fontTag), this.editor.availableFonts));
    }
    catch (InvalidEnumException ex) {
      //ignore errors they just mean the font chosen is not supported by this teltaria device
    }

  }

  @Override
  public void saveToComponent()
          throws Exception
  {
    super.saveToComponent();
    // The digit count is clamped to 0..7 so it cannot spill into bit 3 or the alignment bits.
    // Alignment ordinal 2, opaque and 3 digits give 32|8|3 = 43.
    int attributes = getAlignment().getOrdinal() << 4;
    attributes |= (getTransparent() ? 0 : 8);
    attributes |= Math.max(0, Math.min(7, getSubscriptDigits().getInt()));
    comp.set("attributes", BInteger.make(attributes));
    // The attributes slot is always written. A null font leaves fontSize, fontName and
    // fontAttributes on the component unchanged.
    if (getFont().isNull()) {
      return;
    }
    BFont fnt = this.getPaintFont();
    comp.set("fontSize", BInteger.make((int) fnt.getSize()));
    // fontName is 1 only for the single font name compared here and 0 for every other name.
    comp.set("fontName", BDynamicEnum.make(((fnt.getName().equals("Lato")) ? 1 : 0)));
    comp.set("fontAttributes", BInteger.make(OntOxFontUtil.makeFontAttr(fnt)));

  }

  @Override
  public BFont getPaintFont()
  {
    BFont fnt;
    try {
      // Any failure to build a font from the unescaped tag is printed and falls back to the
      // screen's default font, so painting always gets a font.
      fnt = BFont.make(SlotPath.unescape(this.getFont().getTag()));
    }
    catch (Exception e) {
      e.printStackTrace();
      fnt = OntOxFontUtil.defaultFont(editor.isOrion());
    }
    return fnt;
  }

  @Override
  public boolean paintBackground()
  {
    return !this.getTransparent();
  }

  // The only font this label requires is the one it paints with, including the default fallback.
  @Override
  public BFont[] getRequiredFonts()
  {
    return new BFont[]
            {
              this.getPaintFont()
            };
  }

  @Override
  public int getSubscriptDigitCount()
  {
    // Returns the stored value without the 0..7 clamp that saveToComponent applies.
    return this.getSubscriptDigits().getInt();
  }

}
