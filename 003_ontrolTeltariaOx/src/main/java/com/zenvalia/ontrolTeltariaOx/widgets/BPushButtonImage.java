package com.zenvalia.ontrolTeltariaOx.widgets;

import com.zenvalia.ontrolTeltariaOx.datatypes.BImageFileOx;

import java.io.File;

import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Widget with one image
 */

@NiagaraType
@NiagaraProperty(
  name = "imageFileName",
  type = "BImageFileOx",
  defaultValue = "BImageFileOx.NULL"
)
public class BPushButtonImage extends BOxWidget implements OxImageInterface {



  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "imageFileName"

  /**
   * Slot for the {@code imageFileName} property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BPushButtonImage#getImageFileName
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BPushButtonImage#setImageFileName
   */
  public static final Property imageFileName = newProperty(0, BImageFileOx.NULL, null);

  /**
   * Get the {@code imageFileName} property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BPushButtonImage#imageFileName
   */
  public BImageFileOx getImageFileName() { return (BImageFileOx)get(imageFileName); }

  /**
   * Set the {@code imageFileName} property.
   * @see com.zenvalia.ontrolTeltariaOx.widgets.BPushButtonImage#imageFileName
   */
  public void setImageFileName(BImageFileOx v) { set(imageFileName, v, null); }

  //endregion Property "imageFileName"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPushButtonImage.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  /**
   * Constructor, hides the shape property
   */
  public BPushButtonImage() {
    // The shape slot is hidden because this widget never paints a background, so shape would have
    // no effect.
    hideProperty(shape); 
  }

  /**
   * Get the image from the image file property. 
   */
  public BImage getImage()
  {
    // The editor must be set; its isOrion() result is passed on to pick the image.
    return getImageFileName().getImage(editor.isOrion());
  }
  
  
  /**
   * Get the images.
   */
  public BImage[] getImages()
  {
    // A single-element array, so computePreferredSize sizes the widget to this one image.
    return new BImage[] { getImage() } ;
  }

  /**
   * Get the image files
   */
  public File[] getImageFiles()
  {
    // Needs the editor set too, like getImage.
    return new File[] { getImageFileName().getFile(editor.isOrion()) } ;
  }
  
  /**
   * don't paint the background
   */
  public boolean paintBackground()
  {
    // Returning false skips the background fill, so only the image is drawn.
    return false;
  }

  /**
   * Default name when creating a new instance
   */
  public String defaultName() {
    return "Image";
  }

}
