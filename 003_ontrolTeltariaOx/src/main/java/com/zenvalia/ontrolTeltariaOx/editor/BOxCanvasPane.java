/*
 * Serves as the editor canvas for one Ox page. It holds only BOxWidget children and paints the
 * page background color and image centered at the view size, then lets the widgets paint on top.
 * The inherited canvas properties are overridden as read-only and mostly hidden, which leaves the
 * page settings: background color, touch timeout, touch link, image, image id link and image
 * count. loadValues copies these from a Teltaria page component and saveValues writes them back,
 * including link commits and image file names. Each widget added is bound to the editor and its
 * properties are matched against a Teltaria component's slots.
 */
package com.zenvalia.ontrolTeltariaOx.editor;

import com.zenvalia.ontrolTeltariaOx.datatypes.AddWidgetContext;
import com.zenvalia.ontrolTeltariaOx.datatypes.BImageFileOx;
import com.zenvalia.ontrolTeltariaOx.datatypes.BTeltariaSlotOrdText;
import com.zenvalia.ontrolTeltariaOx.util.OntOxImageUtil;
import com.zenvalia.ontrolTeltariaOx.util.OxUtil;
import com.zenvalia.ontrolTeltariaOx.widgets.BOxWidget;
import com.zenvalia.sedonanet.OntrolTeltariaUtil;
import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;

import java.io.File;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BSize;
import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLayout;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScaleMode;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BCanvasPane;
import javax.baja.units.UnitDatabase;

import teltaria.Constants;

/**
 * BOxCanvasPane hosts the widgets and keeps track of background color, and provides support for images
 *
 */
@NiagaraType
@NiagaraProperties({

        // These overrides lock the inherited layout, scaling, alignment and background brush,
        // while viewSize stays visible but read-only and is set by the constructor.
        @NiagaraProperty(
                name = "enabled",
                type = "boolean",
                defaultValue = "true",
                flags = Flags.READONLY | Flags.HIDDEN,
                override = true
        ),
        @NiagaraProperty(
                name = "layout",
                type = "BLayout",
                defaultValue = "BLayout.DEFAULT",
                flags = Flags.READONLY | Flags.HIDDEN,
                override = true
        ),
        @NiagaraProperty(
                name = "minScaleFactor",
                type = "double",
                defaultValue = "0D",
                flags = Flags.READONLY | Flags.HIDDEN,
                override = true
        ),
        @NiagaraProperty(
                name = "maxScaleFactor",
                type = "double",
                defaultValue = "0D",
                flags = Flags.READONLY | Flags.HIDDEN,
                override = true
        ),
        @NiagaraProperty(
                name = "visible",
                type = "boolean",
                defaultValue = "true",
                flags = Flags.READONLY | Flags.HIDDEN,
                override = true
        ),
        @NiagaraProperty(
                name = "viewSize",
                type = "BSize",
                defaultValue = "BSize.DEFAULT",
                flags = Flags.READONLY,
                override = true
        ),
        @NiagaraProperty(
                name = "scale",
                type = "BScaleMode",
                defaultValue = "BScaleMode.none",
                flags = Flags.READONLY | Flags.HIDDEN,
                override = true
        ),
        @NiagaraProperty(
                name = "halign",
                type = "BHalign",
                defaultValue = "BHalign.center",
                flags = Flags.READONLY | Flags.HIDDEN,
                override = true
        ),
        @NiagaraProperty(
                name = "valign",
                type = "BValign",
                defaultValue = "BValign.center",
                flags = Flags.READONLY | Flags.HIDDEN,
                override = true
        ),
        @NiagaraProperty(
                name = "background",
                type = "BBrush",
                defaultValue = "BBrush.NULL",
                flags = Flags.READONLY | Flags.HIDDEN,
                override = true
        ),


        @NiagaraProperty(
                name = "backgroundColor",
                type = "BColor",
                defaultValue = "BColor.white"
        ),
        @NiagaraProperty(  // TODO. rename this. 
          name = "touchTimeout",
          type = "int",
          defaultValue = "0", // TODO: What's the right default?
          facets = { 
            @Facet(name = "BFacets.UNITS", value = "UnitDatabase.getUnit(\"second\")"),
            @Facet(name = "BFacets.MIN", value = "0"),  
            @Facet(name = "BFacets.MAX", value = "255") 
            }
        ),
        @NiagaraProperty(
                name = "touch",
                type = "BTeltariaSlotOrdText", //TODO if configurable destination use link object
                defaultValue = "BTeltariaSlotOrdText.DEFAULT_BOOL_OUT"
        ),
        
        @NiagaraProperty(
                name = "image",
                type = "BImageFileOx", 
                defaultValue = "BImageFileOx.NULL", // TODO: What's the right default?
                facets = { 
                		@Facet(name = "\"width\"", value = "320"),
                		@Facet(name = "\"height\"", value = "240")
                }
        ),
        @NiagaraProperty(
                name = "imageId",
                type = "BTeltariaSlotOrdText", 
                defaultValue = "BTeltariaSlotOrdText.DEFAULT_INT_IN"
        ),
        @NiagaraProperty(
                name = "maxImageId",
                type = "int", 
                defaultValue = "0"
        ),
})
public class BOxCanvasPane
  extends BCanvasPane 
  implements Constants
{

  public static final Property enabled = newProperty(Flags.READONLY | Flags.HIDDEN, true, null);
  public static final Property layout = newProperty(Flags.READONLY | Flags.HIDDEN, BLayout.DEFAULT, null);
  public static final Property minScaleFactor = newProperty(Flags.READONLY | Flags.HIDDEN, 0.0, null);
  public static final Property maxScaleFactor = newProperty(Flags.READONLY | Flags.HIDDEN, 0.0, null);
  public static final Property visible = newProperty(Flags.READONLY | Flags.HIDDEN, true, null);
  public static final Property viewSize = newProperty(Flags.READONLY, BSize.DEFAULT, null);
  public static final Property scale = newProperty(Flags.READONLY | Flags.HIDDEN, BScaleMode.none, null);
  public static final Property halign = newProperty(Flags.READONLY | Flags.HIDDEN, BHalign.center, null);
  public static final Property valign = newProperty(Flags.READONLY | Flags.HIDDEN, BValign.center, null);
  public static final Property background = newProperty(Flags.READONLY | Flags.HIDDEN, BBrush.NULL, null);

  public BColor getBackgroundColor() { return (BColor)get(backgroundColor); }
  public void setBackgroundColor(BColor v) { set(backgroundColor, v, null); }
  // Kept here as a BColor; loadValues and saveValues convert it to and from the RGB565 int on the
  // page.
  public static final Property backgroundColor = newProperty(0, BColor.white, null);
  
  public int getTouchTimeout() { return getInt(touchTimeout); }
  public void setTouchTimeout(int v) { setInt(touchTimeout, v, null); }
  // In seconds, limited to 0 to 255.
  public static final Property touchTimeout = newProperty(0, 0, BFacets.make(BFacets.make(BFacets.make("units", UnitDatabase.getUnit("second")), BFacets.make("min", 0)), BFacets.make("max", 255)));
  
  public BTeltariaSlotOrdText getTouch() { return (BTeltariaSlotOrdText)get(touch); }
  public void setTouch(BTeltariaSlotOrdText v) { set(touch, v, null); }
  // Defaults to an outbound bool link, committed through the page's touch slot.
  public static final Property touch = newProperty(0, BTeltariaSlotOrdText.DEFAULT_BOOL_OUT, null);

  public BImageFileOx getImage() { return (BImageFileOx)get(image); }
  public void setImage(BImageFileOx v) { set(image, v, null); }
  // The image facets of 320x240 match the non-Orion view size; getSlotFacets gives the editor's screen.
  public static final Property image = newProperty(0, BImageFileOx.NULL, BFacets.make(BFacets.make("width", 320), BFacets.make("height", 240))); 
 
  public BTeltariaSlotOrdText getImageId() { return (BTeltariaSlotOrdText)get(imageId); }
  public void setImageId(BTeltariaSlotOrdText v) { set(imageId, v, null); }
  // Inbound int link feeding the page's image index; shown only when the page has an imageId slot.
  public static final Property imageId = newProperty(0, BTeltariaSlotOrdText.DEFAULT_INT_IN, null);
 
  public int getMaxImageId() { return getInt(maxImageId); }
  public void setMaxImageId(int v) { setInt(maxImageId, v, null); }
  // Highest image index. Zero or less means a single image, and otherwise images 0 to this value
  // are used.
  public static final Property maxImageId = newProperty(0, 0, null);
	        
	@Override
	public Type getType()
	{
		return TYPE;
	}	
	public static final Type TYPE = Sys.loadType(BOxCanvasPane.class);
	
  // Leaves editor null, so getSlotFacets falls back to the declared 320x240 image facets.
  public BOxCanvasPane() { }
    
  // Orion screens get an 800x480 view and all others 320x240; paint centers the page at this size.
  public BOxCanvasPane(BOxEditor editor, boolean isOrion)
  {
    this.editor = editor;


    //TODO need way to set display size in UI...maybe just make a new background galss when widgetizing?
    int width = isOrion ? 800 : 320;
    int height = isOrion ? 480 : 240;
    
    this.setViewSize(BSize.make(width, height));
  }

  // Acts only on BOxWidget children. It binds the widget to the editor and creates a Teltaria
  // component of type "ontrolOx::" plus the widget type name when the widget has none. It then
  // adjusts the widget's properties and renames widgets that were pasted or dropped.
  public void added(Property property, Context context)
  {
	 // All other children are ignored here, and isChildLegal admits only widgets.
	 if( !(get(property) instanceof BOxWidget))
	 {
		 return; 
	 }
	  
     BOxWidget w = (BOxWidget)get(property);
     w.setEditor(this.editor);
     
     BSoxVirtualComponent comp = w.getComponent();
     
     if(comp == null) //we are making a new comp
     {
    	 // A new component is created through the sox client and named from the widget's type
    	 // name. Its slots then decide below which widget properties stay visible.
    	 comp = (BSoxVirtualComponent) editor.getSoxClient().invoke(BSoxClient.createSoxComp, BString.make("ontrolOx::" + w.getType().getTypeName()));
     }
     
     SlotCursor<Property> cursor = w.getProperties();
     
     while(cursor.next())
     {
    	 Property widgetProp = cursor.property();
    	 String widgetpropName = widgetProp.getName();
    	 
    	
    	 // test for layout and datatypes means we can now hide here. 
    	 // While we're here, try and set the max length for bufs.
   	 	 if (    comp.getProperty(widgetpropName) == null 
   	 			 && !widgetpropName.equals("layout")
   	 			 && !widgetProp.getFacets().getb(BOxWidget.CUSTOM_HANDLING,false)
   	 		 ) 
   	 	 {
		     // A property with no same-named component slot is hidden, unless it is layout or
		     // marked for custom handling.
		     w.hideProperty(widgetProp);
   	 	 }
   	 	 
	 	 // A widget property can map to a Teltaria slot with a different name through the
	 	 // teltariaSlotName facet; by default it maps to its own name.
	 	 String teltariaPropName = widgetProp.getFacets().gets(BOxWidget.TELTARIA_SLOT_NAME, widgetpropName);
	 	 	 
	 	 Property compProp = comp.getProperty(teltariaPropName);
	 	 if(compProp != null)
	 	 {
		 	 BFacets facets = comp.getSlotFacets(compProp);
			 // Gives -1 when the slot has no typeId facet, which never matches bufId.
			 int teltariaSlotTypeId = facets.geti("typeId",-1);
			 
			 // TODO, might only be Text field
			 if(teltariaSlotTypeId == bufId) // buf Type. 
			 {
				 // The field width is one less than the buf's max facet, so max 17 gives a width
				 // of 16 and a missing max gives 0.
				 int bufSize = facets.geti("max",1);  
				 w.setFacets(widgetProp,BFacets.make(widgetProp.getFacets(),BFacets.make("fieldWidth", bufSize-1)));
			 }
	 	 }
	     
	     // Properties flagged default-on-clone go back to their defaults, so a pasted widget does
	     // not keep the copied value.
	     if(Flags.isDefaultOnClone(w, widgetProp)){
		     w.set(widgetProp, widgetProp.getDefaultValue());
	     }     
     }
     
     w.correctLayout();
     // Widgets added through AddWidgetContext keep their name. Pasted or dropped widgets get a new
     // unique Teltaria component name, which is set on both the widget and its slot.
     if (!(context instanceof AddWidgetContext))  //paste or drop.
     {
    	String newName = OntrolTeltariaUtil.newTeltariaComponentName(this, w.getName());
    	w.set_name_(newName);
 	    rename(w.getPropertyInParent(),newName);
     }
 
  } 

  // Browse in the image's field editor takes only images of the screen's size.
  @Override
  public BFacets getSlotFacets(Slot slot)
  {
    // Without an editor the declared 320x240 facets apply.
    if (slot == image && editor != null)
      return BFacets.make(BFacets.make("width", editor.screenInfo.screenWidth()), BFacets.make("height", editor.screenInfo.screenHeight()));
    return super.getSlotFacets(slot);
  }

  @Override
  public boolean isChildLegal(BComponent child)
  {
    // Rejects every child that is not a BOxWidget.
    return child instanceof BOxWidget;
  }
  
  
  public void loadValues(BSoxVirtualComponent page)
  {
	  // The page stores its color as RGB565, which is converted here to a BColor; saveValues
	  // converts it back.
	  this.setBackgroundColor(OxUtil.rgb565toBColor(page.getInt(page.getProperty("backgroundColor"))  ));
	  
	  this.setTouchTimeout(page.getInt(page.getProperty("touchTimeout")));
	  
	  // The current touch value supplies the direction and type used to read the page's existing
	  // touch link.
	  this.setTouch(this.getTouch().makeTeltariaSlotOrdText(page, "touch")); 
	    
	  // Use magic string to access image filename.
	  String imageFileName =  (((BString)page.get("imageFileName")).getString());
	  
	  // A page without an imageId slot has one image only, so the image id and count are hidden
	  // and made read-only.
	  if(page.getProperty("imageId") == null)
	  {
		  this.setFlags(imageId, this.getFlags(imageId) | Flags.HIDDEN | Flags.READONLY);
		  this.setFlags(maxImageId, this.getFlags(maxImageId) | Flags.HIDDEN | Flags.READONLY); 
		  this.setImage(OntOxImageUtil.makeImageFileOx(this.editor, imageFileName, true));
	  }
	  else
	  {
		  // Keeps the page's current image id so that paint can choose which image to show.
		  inValue = (((BInteger)page.get("imageId")).getInt());
		  this.setImageId((this.getImageId().makeTeltariaSlotOrdText(page, "imageId"))); 
		  
		  int maxImageId = (((BInteger)page.get("maxImageId")).getInt());
		  this.setMaxImageId(maxImageId);
		  
		  // With several images the file names are the base name plus an index, so base bg with
		  // count 2 gives bg0, bg1 and bg2. Only image 0 goes into the image property, and the
		  // loop makes the others without keeping the results.
		  this.setImage(OntOxImageUtil.makeImageFileOx(this.editor, imageFileName+(maxImageId <= 0 ? "" : "0"), true));
		  for (int i = 1; i <= maxImageId; i++)
		  {
			  OntOxImageUtil.makeImageFileOx(this.editor, imageFileName+i, true);
		  }
	  }
	  
  }
  
  public void saveValues(BSoxVirtualComponent page)
  {
	  page.set("backgroundColor", BInteger.make(OxUtil.BColorToRgb565(this.getBackgroundColor())));
	  page.set("touchTimeout", BInteger.make(this.getTouchTimeout()));
	  
	  // Commits the edited touch path as a link on the page; if this throws, the color and timeout
	  // are already set.
	  this.getTouch().commitLinks(page, "touch");
	  
	  // ensurePng receives the image count, and the name it returns is what the page stores.
	  BString imageFileName = this.getImage().ensurePng(editor, getMaxImageId());
	 
	  if(page.getProperty("imageId") != null)
	  {
		  this.getImageId().commitLinks(page, "imageId");
		  page.set("maxImageId", BInteger.make(this.getMaxImageId()));
		  // With several images the last character of the name is dropped, so bg0 becomes bg, the
		  // base name that loadValues appends the indexes to.
		  if(getMaxImageId() <= 0)
			  page.set("imageFileName", imageFileName);
		  else
		  {
			  String s = imageFileName.getString();
			  if(s.length() > 0)
				  s = s.substring(0, s.length()-1);
			  page.set("imageFileName", BString.make(s));
		  }
	  }
	  else
	  {
		  page.set("imageFileName", imageFileName);
	  }
  }
  
  File[] getImageFiles()
  {
	  // Gives null when there is no image, and otherwise one file for each image index from 0 to
	  // maxImageId.
	  if (this.getImage().isNull())
	  {
		  return null;
	  }
	  
	  int maxId = this.getMaxImageId();
	  if(maxId <= 0)
	  {
		  return new File[]{this.getImage().getFile()};
	  }
	  
	  // A maxImageId of 2 gives three files, for indexes 0, 1 and 2.
	  File[] fs = new File[maxId+1];
	  
	  for (int i = 0; i <= maxId; i++) 
		  {
			  fs[i] = this.getImage().getFile(i);
		  }
	  return fs;
  }
      

  public BOxEditor getEditor()
  {
    return editor;
  }
  
  public void paint(Graphics g)
  {
	  int x, y;
	  BSize viewsize = getViewSize();
	  double pw = viewsize.width();
	  double ph = viewsize.height();
	  double ww = this.getWidth();
	  double wh = this.getHeight();


	  // Centers the view rectangle in the pane, so a 1000x600 pane with an 800x480 view puts it at
	  // 100,60.
	  x = (int)((ww - pw)/2);
	  y = (int)((wh - ph)/2);
	  
	  g.setBrush( BBrush.makeSolid( this.getBackgroundColor() ) );

	  g.fillRect(x, y, pw, ph);
	  
	  BImage img;
	  
	  if (this.getMaxImageId() <= 0)
	  {
		  img = this.getImage().getImage();
	  }
	  else
	  {
		  // Clamps the id read at load to 0 to maxImageId, so id 5 with a maximum of 3 shows image
		  // 3 and a negative id shows image 0.
		  int i = Math.min(this.getMaxImageId(), Math.max(inValue,0));
		  img = this.getImage().getImage(i);
	  }

	  if (!img.isNull())
	  {
		  // The image is centered inside the view rectangle, not in the whole pane.
		  x += (int)((pw-img.getWidth())/2.0); 
		  y += (int)((ph-img.getHeight())/2.0);
		  
		  g.drawImage(img, x, y);
	  }
	  // Called last so the widgets paint over the background and image.
	  super.paint(g);
  }
	  
  // Set only by the editor constructor and null for panes made by the no-arg constructor.
  private BOxEditor editor;
  // Image id last read from the page by loadValues, which is the only place that sets it; paint
  // reads it.
  private int inValue = 0;

}
