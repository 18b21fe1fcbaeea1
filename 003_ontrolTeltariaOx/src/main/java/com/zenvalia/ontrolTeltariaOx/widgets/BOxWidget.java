package com.zenvalia.ontrolTeltariaOx.widgets;

import com.zenvalia.ontrolTeltariaOx.datatypes.BImageFileOx;
import com.zenvalia.ontrolTeltariaOx.datatypes.BOxInteger;
import com.zenvalia.ontrolTeltariaOx.datatypes.BOxText;
import com.zenvalia.ontrolTeltariaOx.datatypes.BTeltariaMetadata;
import com.zenvalia.ontrolTeltariaOx.datatypes.BTeltariaSlotOrdText;
import com.zenvalia.ontrolTeltariaOx.editor.BOxEditor;
import com.zenvalia.ontrolTeltariaOx.enums.BShapeEnum;
import com.zenvalia.ontrolTeltariaOx.util.OntOxImageUtil;
import com.zenvalia.ontrolTeltariaOx.util.OxUtil;
import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;

import java.io.IOException;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BEllipseGeom;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BSize;
import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBlob;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLayout;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;

/**
 * Base class for all Ox widgets 
 */

@NiagaraType
@NiagaraProperties({
   // enabled and visible are locked hidden and read-only here and again by the slots below, so the
   // property sheet never offers them.
   @NiagaraProperty(name="enabled", override=true, flags=Flags.HIDDEN|Flags.READONLY, defaultValue="true", type="boolean"),
   @NiagaraProperty(name="visible", override=true, flags=Flags.HIDDEN|Flags.READONLY, defaultValue="true", type="boolean"),
   @NiagaraProperty(name="_name_", type="String", facets=@Facet("FACET_CUSTOM_HANDLING"), defaultValue="\"\""),
   @NiagaraProperty(name="meta", type="BTeltariaMetadata", defaultValue="BTeltariaMetadata.DEFAULT"),
   @NiagaraProperty(name="shape", type="BDynamicEnum", defaultValue="BDynamicEnum.make(BDynamicEnum.make(BShapeEnum.make(BShapeEnum.RECTANGLE)))"),
   @NiagaraProperty(name="blink", type="BTeltariaSlotOrdText", defaultValue="BTeltariaSlotOrdText.DEFAULT_BOOL_IN", flags=Flags.SUMMARY),
   @NiagaraProperty(name="visibility", type="BTeltariaSlotOrdText", defaultValue="BTeltariaSlotOrdText.DEFAULT_BOOL_IN", flags=Flags.SUMMARY),
   @NiagaraProperty(name="touch", type="BTeltariaSlotOrdText", defaultValue="BTeltariaSlotOrdText.DEFAULT_BOOL_OUT", flags=Flags.SUMMARY),
})

public abstract class BOxWidget extends BWidget {
  // property and functions are in Niagara format.
  
  public BOxWidget() 
  {
    // set default position and size for new widgets
    setLayout(BLayout.makeAbs(getLayout().getX(), getLayout().getY(), 100.0, 20.0));
  }

  // Each subclass returns the name given to a new instance; BPushButtonImage returns "Image".
  public abstract String defaultName();
  
  /**
   * define properties enabled and visible. 
   * these settings lock the properties in the config.
   */
  public final static Property enabled = newProperty(Flags.HIDDEN|Flags.READONLY, true, null);
  public final static Property visible = newProperty(Flags.HIDDEN|Flags.READONLY, true, null);
    
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  /**
   * Facet key marking properties that need custom handling
   */
  public final static String CUSTOM_HANDLING = "customHandling";

  // Attached to _name_ so code that reads the customHandling facet can treat that property apart
  // from the others.
  public final static BFacets FACET_CUSTOM_HANDLING = BFacets.make(CUSTOM_HANDLING, BBoolean.make(true));

/**
   * Slot for the {@code _name_} property.
   * Name of the property
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BOxWidget#get_name_
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BOxWidget#set_name_
   */
  public final static Property _name_ = newProperty(0, "", FACET_CUSTOM_HANDLING);

  /**
   * Get the {@code _name_} property.
   * Name of the property
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BOxWidget#_name_
   */
  public String get_name_() { return getString(_name_); }

  /**
   * Set the {@code _name_} property.
   * Name of the property
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BOxWidget#_name_
   */
  public void set_name_(String v) { setString(_name_, v, null); }

  /**
   * Slot for the {@code meta} property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BOxWidget#getMeta
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BOxWidget#setMeta
   */
  public final static Property meta = newProperty(0, BTeltariaMetadata.DEFAULT, null);

  /**
   * Get the {@code meta} property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BOxWidget#meta
   */
  public BTeltariaMetadata getMeta() { return (BTeltariaMetadata)get(meta); }

  /**
   * Set the {@code meta} property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BOxWidget#meta
   */
  public void setMeta(BTeltariaMetadata v) { set(meta, v, null); }

  /**
   * Slot for the {@code shape} property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BOxWidget#getShape
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BOxWidget#setShape
   */
  public final static Property shape = newProperty(0, BDynamicEnum.make(BDynamicEnum.make(BShapeEnum.make(BShapeEnum.RECTANGLE))), null);

  /**
   * Get the {@code shape} property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BOxWidget#shape
   */
  public BDynamicEnum getShape() { return (BDynamicEnum)get(shape); }

  /**
   * Set the {@code shape} property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BOxWidget#shape
   */
  public void setShape(BDynamicEnum v) { set(shape, v, null); }

  /**
   * Slot for the {@code blink} property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BOxWidget#getBlink
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BOxWidget#setBlink
   */
  public final static Property blink = newProperty(Flags.SUMMARY, BTeltariaSlotOrdText.DEFAULT_BOOL_IN, null);

  /**
   * Get the {@code blink} property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BOxWidget#blink
   */
  public BTeltariaSlotOrdText getBlink() { return (BTeltariaSlotOrdText)get(blink); }

  /**
   * Set the {@code blink} property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BOxWidget#blink
   */
  public void setBlink(BTeltariaSlotOrdText v) { set(blink, v, null); }

  /**
   * Slot for the {@code visibility} property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BOxWidget#getVisibility
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BOxWidget#setVisibility
   */
  public final static Property visibility = newProperty(Flags.SUMMARY, BTeltariaSlotOrdText.DEFAULT_BOOL_IN, null);

  /**
   * Get the {@code visibility} property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BOxWidget#visibility
   */
  public BTeltariaSlotOrdText getVisibility() { return (BTeltariaSlotOrdText)get(visibility); }

  /**
   * Set the {@code visibility} property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BOxWidget#visibility
   */
  public void setVisibility(BTeltariaSlotOrdText v) { set(visibility, v, null); }

  /**
   * Slot for the {@code touch} property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BOxWidget#getTouch
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BOxWidget#setTouch
   */
  public final static Property touch = newProperty(Flags.SUMMARY, BTeltariaSlotOrdText.DEFAULT_BOOL_OUT, null);

  /**
   * Get the {@code touch} property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BOxWidget#touch
   */
  public BTeltariaSlotOrdText getTouch() { return (BTeltariaSlotOrdText)get(touch); }

  /**
   * Set the {@code touch} property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BOxWidget#touch
   */
  public void setTouch(BTeltariaSlotOrdText v) { set(touch, v, null); }

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public final static Type TYPE = Sys.loadType(BOxWidget.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public static final String TELTARIA_SLOT_NAME = "teltariaSlotName";
  public static final String ITEM_LABELS = "itemLabels";
  
  // Null until setComponent is called or saveToComponent creates one; the getXxxFromTeltariaComp and
  // update methods dereference it without a check.
  protected BSoxVirtualComponent comp;  // the corresponding Component 

  /**
   * Called by the framework when the value of a property has changed.
   * If the position or size changed, we verify the boundaries
   */
  public void changed(Property property, Context context) 
  {
    // Base handling runs first, so the layout read below is the value just set.
    super.changed(property, context);

    if (property == layout) {
      // check the position and size are inside the screen and in absolute units
      BLayout layout = getLayout();
      double x = layout.getX();
      double y = layout.getY();
      double w = layout.getWidth();
      double h = layout.getHeight();
      
      // A layout spilling past the screen (320 by 240 without an editor) goes to correctLayout, e.g.
      // x=300 with w=40 gives 340 > 320.
      BSize screen = editor == null ? BSize.make(320, 240) : editor.screenSize();
      if (x < 0 || y < 0 || (x + w) > screen.width() || (y + h) > screen.height()) {
        correctLayout();
      } else {
        // A non-zero unit on any axis means the layout is not absolute; correctLayout rebuilds it
        // with makeAbs.
        if (layout.getXUnit() != 0 || layout.getYUnit() != 0 || layout.getWidthUnit() != 0 || layout.getHeightUnit() != 0)
          correctLayout();
      }
    }  
  }

  /**
   * adjust the preferred size of the widget to fit to the image.
   * Uses the layout size if no size in the image
   */
  public void computePreferredSize() 
  {
    // Only image widgets get a computed preferred size; other widgets keep theirs.
    if (this instanceof OxImageInterface) {
      OxImageInterface ii = (OxImageInterface)this;
      
      // Set preferred size to largest image size
      double w = 0;
      double h = 0;
      BImage[] images = ii.getImages();
      // An empty array leaves w and h at 0, which falls through to the layout size.
      for (int i=0; i<images.length; i++) {
        BImage img = images[i];
        w = Math.max(w, img.getWidth());
        h = Math.max(h, img.getHeight());
      }
      
      // Both sides must be positive; an image with zero width or height also falls back to the
      // layout size.
      if (w > 0 && h > 0) {
        setPreferredSize(w, h);
      } else {
        setPreferredSize(getLayout().getWidth(), getLayout().getHeight());
      }
    }
  }
  
  /**
   * Paint the background color, image and text
   */
  public void paint(Graphics g) 
  {
    // Order sets stacking: background first, then image over it, then text on top.
    super.paint(g);
    
    paintBackground(g);
    paintImage(g);
    paintText(g);
  }

  /**
   * Paint the background in the selected color, rectangle or ellipse
   */
  private void paintBackground(Graphics g) 
  {
    if (paintBackground()) {
      g.setBrush(BBrush.makeSolid(getBackgroundColor()));
      // Ordinal 1 is drawn as an ellipse; every other ordinal, including the default 0, as a
      // rectangle.
      if (getShape().getOrdinal() == BShapeEnum.ELLIPSE) {
        // ellipse
        g.fill(BEllipseGeom.make(0, 0, getWidth(), getHeight()));
      } else {
        // rectangle
        g.fillRect(0, 0, getWidth(), getHeight());
      }
    }
  }

  /**
   * Paint the image
   */
  private void paintImage(Graphics g) 
  {
    if (this instanceof OxImageInterface) {
      // image
      OxImageInterface ii = (OxImageInterface)this;
      BImage img = ii.getImage();
      
      // center image
      int x = 0;
      int y = 0;
      // Centered only when the widget is larger; otherwise the offset stays 0 and the image is
      // anchored top-left. The cast comes before the division, so width 100 and image 61 give 39 /
      // 2 = 19.
      if (getWidth() > img.getWidth())
        x = (int)(getWidth() - img.getWidth()) / 2;
      if (getHeight() > img.getHeight())
        y = (int)(getHeight() - img.getHeight()) / 2;
      
      // draw image at center
      g.drawImage(img, x, y);
    }
  }
  
  /**
   * Paint the text.
   * If the subscript digit count is greater than 0 we
   * try to write the last digits "subscript digits" smaller
   */
  private void paintText(Graphics g) 
  {
    if ( !(this instanceof OxTextInterface)) 
      return;
    
    OxTextInterface ti = (OxTextInterface)this; 
     
    // text
    String text = ti.getPaintText();
    if (text.length() == 0) 
      return;
    
    // divide in text and subscript text 
    int textLen = text.length();
    String subTxt = "";
    int subDigits = ti.getSubscriptDigitCount();
    // The split needs at least one normal digit left, e.g. "12345" with 2 gives "123" and "45"; a
    // count equal to or above the length draws everything at full size.
    if (subDigits > 0 && subDigits < textLen) {
      subTxt = text.substring(textLen - subDigits);
      text = text.substring(0, textLen - subDigits);
    }
    
    // make font for small digits
    BFont font = ti.getPaintFont();
    // Subscript digits use half the point size of the main font.
    BFont halfFont = BFont.make(font, font.getSize() / 2.0); 
    
    // calculate position
    double tx = 0;                
    // Baseline that centers the glyphs vertically, e.g. height 20, ascent 12, descent 3 gives (20
    // + 12 - 3) / 2 = 14.5.
    double ty = (getHeight() + font.getAscent() - font.getDescent()) / 2.0;  // center
    // Width covers both parts so right and center alignment place the whole string.
    double txtWidth = font.width(text) + halfFont.width(subTxt);

    // calculate center or right position
    if (ti.getAlignment() == BHalign.right)
      tx = getWidth() - txtWidth;
          
     // Any other alignment keeps tx at 0 (left); text wider than the widget gets a negative tx
     // when right or center aligned.
     if (ti.getAlignment() == BHalign.center)
      tx = (getWidth() - txtWidth) / 2; 
    
    // draw text
    g.setFont(font);
    g.setBrush(BBrush.makeSolid(ti.getTextColor()));
    
    // The subscript follows on the same baseline, starting where the main text ends.
    g.drawString(text, tx, ty);
    
    // draw small subscription text
    g.setFont(halfFont);
    // The half font stays set on the graphics after this method even when there is no subscript.
    if (subTxt.length() > 0) {
      g.drawString(subTxt, tx + font.width(text), ty);
    }
   
 } 
  
  /**
   * Paint the background in the selected color?
   */
  protected abstract boolean paintBackground();
  
  /**
   * Gets the color of the background
   */
  protected BColor getBackgroundColor() { return BColor.yellow; }
 
  /**
   * Change the layout to fit in the BOxEditor window
   * There are restrictions in the screen size and 
   * widgets can not be relocated outside the editor window.
   */
  public void correctLayout()
  {
    // Without an editor there is no screen size, so the layout is left as it is.
    if (editor == null)
      return;

    BSize screenSize = editor.screenSize();

    BLayout layout = getLayout();
    double x = layout.getX();
    double y = layout.getY();
    double w = layout.getWidth();
    double h = layout.getHeight();
      
    // Size is clamped to the screen first so that screenSize - w below is never negative, which
    // keeps x and y at 0 or above. E.g. screen 320, x=300, w=40 gives x = min(300, 280) = 280.
    w = Math.max(0, Math.min(w, screenSize.width()));
    h = Math.max(0, Math.min(h, screenSize.height()));
    x = Math.max(x, 0);
    y = Math.max(y, 0);
    x = Math.min(x, screenSize.width() - w);
    y = Math.min(y, screenSize.height() - h);
    
    // Note: in Niagara BSize and BLayout are immutable
    setLayout(BLayout.makeAbs(x, y, w, h));
  }
  
  /**
   * Get the Teltaria component corresponding to this widget
   */
  public BSoxVirtualComponent getComponent() 
  { 
    return comp; 
  }
  
  /**
   * Set the Teltaria component corresponding to this widget
   */
  public void setComponent(BSoxVirtualComponent comp) 
  { 
    this.comp = comp; 
  }

  /**
   * Set the editor to use by this widget
   */
  public void setEditor(BOxEditor editor) 
  { 
    this.editor = editor; 
  }

  /**
   * Get the editor to use by this widget
   */
  public BOxEditor getEditor() 
  { 
    return editor; 
  }

  /**
   * Get an int value from corresponding Teltaria Component
   */
  public int getIntFromTeltariaComp(String propName) 
  {
    // Enums yield their ordinal, integers their value; any other type yields 0.
    BValue val = comp.get(comp.getProperty(propName));
    if (val instanceof BDynamicEnum) {
      return ((BDynamicEnum)val).getOrdinal();
    } else if (val instanceof BInteger) {
      return ((BInteger)val).getInt();
    }
    return 0;
  }

  /**
   * Get a string value from corresponding Teltaria Component as String or Blob
   */
  public String getStringFromTeltariaComp(String propName) 
  {
    // Blobs are decoded to text; any other type yields an empty string.
    BValue val = comp.get(comp.getProperty(propName));
    if (val instanceof BString) {
      return ((BString)val).getString();
    } else if (val instanceof BBlob) {
      return OxUtil.blobToString((BBlob)val);
    }
    return "";
  }

  /**
   * Get a float value from corresponding Teltaria Component
   */
  public float getFloatFromTeltariaComp(String propName) 
  {
    // Only a BFloat is read; any other type yields 0.
    BValue val = comp.get(comp.getProperty(propName));
    if (val instanceof BFloat) {
      return ((BFloat)val).getFloat();
    }
    return 0;
  }

  /**
   * Copy the values from Teltaria component to this widget
   */
  public void updateFromComponent() 
  {
    // position and size
    int x = ((BInteger)comp.get("x")).getInt();
    // The component must carry integer x, y, width and height slots; the casts and getInt fail
    // otherwise.
    int y = ((BInteger)comp.get("y")).getInt();
    int w = ((BInteger)comp.get("width")).getInt(); 
    int h = ((BInteger)comp.get("height")).getInt();
    setLayout(BLayout.makeAbs(x, y, w, h));
    
    // loop the properties
    SlotCursor<Property> cursor = getProperties();
    // Each widget property is filled from the Teltaria slot of the same name; missing slots and
    // values that cannot be converted leave the property unchanged.
    while ( cursor.next())
    {
      // get the property
      Property propPx = cursor.property();
      
      // get Teltaria prop to update the property Px
      BValue val = comp.get(propPx.getName());
      
      // if not found, continue with next
      if (val == null) 
        continue;

      // convert the teltaria value to Px format
      BValue pxVal = fromOxTeltariaProp(propPx, val);
      
      // if cannot convert to a right value, continue with next
      if (pxVal == null) 
        continue;
      
      // set the Px value
      set(propPx, pxVal);     
    }
    
    // read the incoming value
    inVal = comp.get("in");
  }

  
  /**
   * Copy the value from this widget to the Teltaria component
   */
  public void saveToComponent() throws Exception 
  {
    // The first save creates the Teltaria component, named from _name_ and parented under the page;
    // later saves reuse it. Both paths need the editor to be set.
    if(comp == null)
    {
      // create a new Teltaria virtual component
      String typeName = getType().getTypeName();
      // Teltaria qualified names take the form kit::type; the kit here is always ontrolOx.
      String qName = "ontrolOx::" + typeName;
      comp = (BSoxVirtualComponent)editor.getSoxClient().invoke(BSoxClient.createSoxComp, BString.make(qName));
  
      // If creation fails, nothing is written and the caller gets the exception.
      if(comp == null)  
        throw new Exception("Can't create new component of type "+typeName);
      
      comp.setComponentName(get_name_());
      comp.setParentId(editor.rootComp.getTeltariaCompId());
    }
    // position and size
    BLayout layout = getLayout();
    // Casting drops any fraction of the layout, e.g. 12.7 is stored as 12.
    comp.set("x", BInteger.make((int) layout.getX()));
    comp.set("y", BInteger.make((int) layout.getY()));
    comp.set("width", BInteger.make((int) layout.getWidth()));
    comp.set("height", BInteger.make((int) layout.getHeight()));
    
    // loop the properties
    SlotCursor<Property> cursor = getProperties();
    // Only properties that have a slot of the same name on the component are written; widget-only
    // properties are skipped.
    while ( cursor.next()) {
      // get the Teltaria component property
      if (comp.getProperty(cursor.property().getName()) != null) {
        // set the value to Teltaria component
        setOxTeltariaProp(cursor.property());
      }
    }
  }

  /**
   * Convert Teltaria value to Niagara format
   */
  private BValue fromOxTeltariaProp(Property pxWidgetProperty, BValue sourceValue)
  {
    Type pxWidgetPropType = pxWidgetProperty.getType();
    BValue pxWidgetPropValue = get(pxWidgetProperty);
    
    // Checked before the source type: slot-ord-text properties are rebuilt from the component and
    // property name, and sourceValue is ignored.
    if (pxWidgetPropType.is(BTeltariaSlotOrdText.TYPE))
    {
      return ((BTeltariaSlotOrdText)pxWidgetPropValue).makeTeltariaSlotOrdText(comp, pxWidgetProperty.getName());
    }
    else if (sourceValue instanceof BInteger) 
    {
      // Integer sources map by target type; a target type not listed returns null.
      int iVal = ((BInteger)sourceValue).getInt();
      if (pxWidgetPropType.is(BInteger.TYPE)) {
        return sourceValue; 
      } else if (pxWidgetPropType.is(BTeltariaMetadata.TYPE)) {
        return BTeltariaMetadata.make(iVal); 
      } else if (pxWidgetPropType.is(BColor.TYPE)) {
        // Colors are stored on the Teltaria side as RGB565 integers.
        return OxUtil.rgb565toBColor(iVal);
      } else if (pxWidgetPropType.is(BDynamicEnum.TYPE)) {
        // Only the ordinal comes from Teltaria; the range is kept from the widget's current value.
        return BDynamicEnum.make(iVal, ((BDynamicEnum)pxWidgetPropValue).getRange());
      } else if (pxWidgetPropType.is(BFrozenEnum.TYPE)) {
        // A frozen-enum target is given the frozen enum of that ordinal from its range.
        return ((BEnum)pxWidgetPropValue).getRange().get(iVal);
      } else if (pxWidgetPropType.is(BOxInteger.TYPE)) {
        return BOxInteger.make(iVal);
      }
    } 
    else if (sourceValue instanceof BString) 
    {
      String sVal = ((BString)sourceValue).getString();
      if (pxWidgetPropType.is(BString.TYPE)) {
        return sourceValue;  
      } else if (pxWidgetPropType.is(BOxText.TYPE)) {
        return BOxText.make(sVal);
      } else if (pxWidgetPropType.is(BImageFileOx.TYPE)) {
        return OntOxImageUtil.makeImageFileOx(editor, sVal, false);
      }
    } 
    else if (sourceValue instanceof BBlob) 
    {
      String sVal = OxUtil.blobToString((BBlob)sourceValue);
      if (pxWidgetPropType.is(BString.TYPE)) {
        return BString.make(sVal);  
      } else if (pxWidgetPropType.is(BOxText.TYPE)) {
        return BOxText.make(sVal);  
      }
    } 
    else if (sourceValue instanceof BFloat) 
    {
      if (pxWidgetPropType.is(BFloat.TYPE)) {
        return sourceValue; 
      }
    } 
    else if (sourceValue instanceof BBoolean) 
    {
      if (pxWidgetPropType.is(BBoolean.TYPE)) {
        return sourceValue; 
      }
    } 
    else if (sourceValue instanceof BDynamicEnum) 
    {
      // An enum source drives a boolean property: ordinal 1 is true, any other ordinal (0, 2, ...)
      // is false.
      if (pxWidgetPropType.is(BBoolean.TYPE)) {
        return BBoolean.make(((BDynamicEnum)sourceValue).getOrdinal() == 1); 
      }
    }
    
    // Null means no conversion; updateFromComponent then leaves the property untouched.
    return null;
  }

  /**
   * Convert Niagara value to Teltaria format
   */
  private void setOxTeltariaProp(Property p) throws IOException
  {
    String propname = p.getName();
    Type proptype = p.getType();
    BValue propValue = get(p);
    // value stays null for types not handled below, which shows a dialog instead of writing the
    // slot.
    BValue value = null;
    
    // Slot-ord-text properties are committed as slots and links on the component rather than
    // written with comp.set.
    if (proptype.is(BTeltariaSlotOrdText.TYPE))
    {
      // create slot and slotOrd objects in the target component corresponding to
      // the property of this widget 
      ((BTeltariaSlotOrdText)propValue).commitLinks(comp, propname);
      return;
    }
    else if (proptype.is(BTeltariaMetadata.TYPE)) {
      value = BInteger.make(((BTeltariaMetadata)propValue).getInt());
    } else if (proptype.is(BDynamicEnum.TYPE)) {
      value = BInteger.make(((BDynamicEnum)propValue).getOrdinal());
    } else if (proptype.is(BColor.TYPE)) {
      // Inverse of rgb565toBColor used when loading.
      value = BInteger.make(OxUtil.BColorToRgb565((BColor)propValue));
    } else if (proptype.is(BImageFileOx.TYPE)) {
      value = ((BImageFileOx)propValue).ensurePng(editor, 0);
    } else if (proptype.is(BString.TYPE)) {
      value = convertStringToTeltariaProperty(propname, (BString)propValue);
    } else if (proptype.is(BOxText.TYPE)) {
      value = convertStringToTeltariaProperty(propname, BString.make(((BOxText)propValue).toString()));
    } else if (proptype.is(BInteger.TYPE)) {
      value = propValue;
    } else if (proptype.is(BOxInteger.TYPE)) {
      value = BInteger.make(((BOxInteger)propValue).getInt());
    } else if (proptype.is(BBoolean.TYPE)) {
      value = convertBooleanToTeltariaProperty(propname, (BBoolean)propValue);
    } else if (proptype.is(BFloat.TYPE)) {
      value = propValue;
    } 
    
    // if value is assigned set the Teltaria property else show a message
    if (value == null)
      BDialog.message(getShell(), "Can't set property " + propname);
    else
      comp.set(propname, value);
  }
  
  // If the component slot is an enum, true maps to ordinal 1 and false to 0 within the component's
  // own range; otherwise the BBoolean is written as is.
  private BValue convertBooleanToTeltariaProperty(String propname, BBoolean propvalue) 
  {
    // If the Teltaria property is an enum convert the value
    if (comp.get(propname) instanceof BDynamicEnum) {
      BEnumRange range = ((BDynamicEnum)comp.get(propname)).getRange();
      int ordinal = (propvalue.getBoolean() ? 1 : 0); 
      return BDynamicEnum.make(ordinal, range);
    }
    
    // Return Baja Boolean  
    return propvalue;   
  }


  // The widget property's asStr facet decides the Teltaria form: a BString when set, otherwise a
  // blob of the string's bytes, which is the default.
  private BValue convertStringToTeltariaProperty(String propname, BString propvalue) 
  {
    String s = propvalue.getString();
    
    // check facet asStr of the widget property
    BFacets slotFacets = getSlotFacets(getSlot(propname));
    if (slotFacets.getb("asStr", false))
      return BString.make(s);
    else
      return BBlob.make(OxUtil.stringToBytes(s));  
  }

  /**
   * Set a property of teltaria enum type with text fall back in case of error
   */
  public void setEnumProperty(String compPropName, String enumTag, int fallback)
  {
    // Any exception, such as the slot not being an enum or the tag failing to resolve, falls back
    // to the given ordinal, which is written without the component's range.
    try {
      
      BDynamicEnum e = (BDynamicEnum)comp.get(compPropName);
      BEnumRange enumRange = e.getRange();
      int ordinal = enumRange.tagToOrdinal(enumTag);
      BValue propVal = BDynamicEnum.make(ordinal, enumRange);
      comp.set(compPropName, propVal);
      
    } catch (Exception e) {
      
      comp.set(compPropName, BDynamicEnum.make(fallback));
      e.printStackTrace();
    }
  }

  /**
   * Set a property of teltaria enum type with index number fall back in case of error
   */
  public void setEnumProperty(String compPropName, int ordinal, int fallback)
  {
    try {
      // The ordinal is applied to the component's existing range; a slot that is not an enum falls
      // into the fallback below.
      BDynamicEnum e = (BDynamicEnum)comp.get(compPropName);
      BEnumRange enumRange = e.getRange();
      BValue propVal = BDynamicEnum.make(ordinal, enumRange);
      comp.set(compPropName, propVal);
      
    } catch (Exception e) {
      
      comp.set(compPropName, BDynamicEnum.make(fallback));
      e.printStackTrace();
    }
  }

  /**
   * Get the incoming value as boolean
   */
  protected boolean getInValue(boolean defaultValue)
  {
    // Null until updateFromComponent reads the "in" slot, or when the component has none.
    if (inVal == null)
      return defaultValue;
      
    if (inVal instanceof BDynamicEnum)
      return ((BDynamicEnum)inVal).getOrdinal() == 1;
      
    // Anything but an enum must be a BBoolean, or the cast throws.
    return ((BBoolean)inVal).getBoolean();
  }

  /**
   * Get the incoming value as integer
   */
  protected int getInValue(int defaultValue)
  {
    if (inVal == null)
      return defaultValue;
      
    // A non-null value must be a BInteger, or the cast throws.
    return ((BInteger)inVal).getInt();
  }

  /**
   * Get the incoming value as float
   */
  protected float getInValue(float defaultValue)
  {
    if (inVal == null)
      return defaultValue;
      
    // A non-null value must be a BFloat, or the cast throws.
    return ((BFloat)inVal).getFloat();
  }
  
  /**
   * Hide a property
   */
  public void hideProperty(Property p)
  {
    // Flags are only added here, never cleared, so the property becomes hidden and read-only like
    // enabled and visible.
    setFlags(p, getFlags(p) | Flags.HIDDEN | Flags.READONLY);
  }

  // Null until setEditor is called; correctLayout then does nothing, and saveToComponent and the
  // image getters need it.
  protected BOxEditor editor = null;
  // Set only by updateFromComponent; the getInValue overloads read it.
  protected BValue inVal;
}
