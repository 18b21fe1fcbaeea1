/*
 * Shows one of two configured images on a Teltaria screen, picked by the boolean read from the in
 * slot. getImages and getImageFiles both list the true entry at index 0 and the false entry at
 * index 1. getImage indexes into the getImages array with that boolean, so the three methods must
 * keep that order together. The constructor hides the inherited shape property, and the widget
 * paints no background behind its images.
 */
package com.zenvalia.ontrolTeltariaOx.widgets;

import com.zenvalia.ontrolTeltariaOx.datatypes.BImageFileOx;
import com.zenvalia.ontrolTeltariaOx.datatypes.BTeltariaSlotOrdText;

import java.io.File;

import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BooleanImage
 *
 */
@NiagaraType
@NiagaraProperties
({
  // The in slot feeds getInValue, whose result alone decides which of the two images getImage
  // returns.
  @NiagaraProperty
  (
    name = "in",
    type = "BTeltariaSlotOrdText",
    defaultValue = "BTeltariaSlotOrdText.DEFAULT_BOOL_IN",
    flags = Flags.SUMMARY
  ),
  @NiagaraProperty
  (
    name = "trueImageFileName",
    type = "BImageFileOx",
    defaultValue = "BImageFileOx.NULL"
  ),
  @NiagaraProperty
  (
    name = "falseImageFileName",
    type = "BImageFileOx",
    defaultValue = "BImageFileOx.NULL"
  )
})
public class BBooleanImage extends BOxWidget implements OxImageInterface
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "in"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <i>in</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanImage#getIn
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanImage#setIn
   */
  public static final Property in = newProperty(Flags.SUMMARY, BTeltariaSlotOrdText.DEFAULT_BOOL_IN, null);
  
  /**
   * Get the <i>in</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanImage#in
   */
  public BTeltariaSlotOrdText getIn() { return (BTeltariaSlotOrdText)get(in); }
  
  /**
   * Set the <i>in</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanImage#in
   */
  public void setIn(BTeltariaSlotOrdText v) { set(in, v, null); }

////////////////////////////////////////////////////////////////
// Property "trueImageFileName"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <i>trueImageFileName</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanImage#getTrueImageFileName
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanImage#setTrueImageFileName
   */
  public static final Property trueImageFileName = newProperty(0, BImageFileOx.NULL, null);
  
  /**
   * Get the <i>trueImageFileName</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanImage#trueImageFileName
   */
  public BImageFileOx getTrueImageFileName() { return (BImageFileOx)get(trueImageFileName); }
  
  /**
   * Set the <i>trueImageFileName</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanImage#trueImageFileName
   */
  public void setTrueImageFileName(BImageFileOx v) { set(trueImageFileName, v, null); }

////////////////////////////////////////////////////////////////
// Property "falseImageFileName"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <i>falseImageFileName</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanImage#getFalseImageFileName
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanImage#setFalseImageFileName
   */
  public static final Property falseImageFileName = newProperty(0, BImageFileOx.NULL, null);
  
  /**
   * Get the <i>falseImageFileName</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanImage#falseImageFileName
   */
  public BImageFileOx getFalseImageFileName() { return (BImageFileOx)get(falseImageFileName); }
  
  /**
   * Set the <i>falseImageFileName</i> property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BBooleanImage#falseImageFileName
   */
  public void setFalseImageFileName(BImageFileOx v) { set(falseImageFileName, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  // Sys.loadType resolves the Niagara Type for this class once; getType hands back that same
  // instance for every widget.
  public static final Type TYPE = Sys.loadType(BBooleanImage.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

  public BBooleanImage()
  {
    // Hides the shape property inherited from BOxWidget, so it is not offered for editing on this
    // widget.
    this.hideProperty(shape);
  }
 

  // Chooses the displayed image by indexing the two-element array from getImages rather than
  // reading either property directly.
  @Override
  public BImage getImage()
  {
    // A true input gives index 0, the trueImageFileName image; a false input gives index 1, the
    // falseImageFileName image. Both images are fetched on each call, though only one is returned.
    return this.getImages()[(this.getInValue(false))?0:1];
  }

  // The order here is the contract shared with getImage and getImageFiles: index 0 is the true
  // image, index 1 the false image. Swapping the entries would swap what the widget shows.
  @Override 
  public BImage[] getImages() 
  { 
    return new BImage[] {this.getTrueImageFileName().getImage(), 
                         this.getFalseImageFileName().getImage() };
  }

  // Entry i of this array is the file behind entry i of getImages, so both arrays pair up by
  // index.
  @Override  
  public File[] getImageFiles()
  {
    return new File[] {this.getTrueImageFileName().getFile(),
                       this.getFalseImageFileName().getFile() };
  }

  // Always returns false, so no background fill is drawn behind the images.
  @Override  
  public boolean paintBackground()    {    return false;  }

  // Gives "BoolImg" as the default name for this widget.
  @Override 
  public String defaultName()        {    return "BoolImg";  }

}
