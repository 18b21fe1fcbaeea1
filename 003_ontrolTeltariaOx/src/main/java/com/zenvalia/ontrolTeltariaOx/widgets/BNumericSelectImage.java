/*
 * An image widget that shows one image from a numbered series, chosen by a byte input. The series
 * files are named as a prefix followed by an index; imageZero holds index 0, and maxIndex is the
 * last index. updateFromComponent rebuilds the series from the component's "imageFileNamePrefix"
 * slot. saveToComponent works the prefix out from imageZero's name, runs ensurePng for each index,
 * and stores the prefix back. getImage clamps the input into the range 0 to maxIndex before
 * picking an image.
 */
package com.zenvalia.ontrolTeltariaOx.widgets;

import com.zenvalia.ontrolTeltariaOx.datatypes.BImageFileOx;
import com.zenvalia.ontrolTeltariaOx.datatypes.BTeltariaSlotOrdText;
import com.zenvalia.ontrolTeltariaOx.util.OntOxImageUtil;

import java.io.File;

import javax.baja.gx.BImage;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties
({
  @NiagaraProperty(
    name = "in",
    type = "BTeltariaSlotOrdText",
    defaultValue = "BTeltariaSlotOrdText.DEFAULT_BYTE_IN",
    flags = Flags.SUMMARY    
  ),
  
  @NiagaraProperty(
    name = "imageZero",
    type = "BImageFileOx",
    defaultValue = "BImageFileOx.NULL",
    facets = {@Facet("FACET_CUSTOM_HANDLING")}
  ),

  @NiagaraProperty(
    name = "maxIndex",
    type = "int",
    defaultValue = "0"
  )
  
 })
public class BNumericSelectImage
  extends BOxWidget
  implements OxImageInterface
{

  public BNumericSelectImage()
  {
    // The inherited shape property is hidden for this widget.
    hideProperty(shape);
  }

  public BTeltariaSlotOrdText getIn() { return (BTeltariaSlotOrdText)get(in); }
  public void setIn(BTeltariaSlotOrdText v) { set(in, v, null); }
  public static final Property in = newProperty(Flags.SUMMARY, BTeltariaSlotOrdText.DEFAULT_BYTE_IN, null);


  public BImageFileOx getImageZero() { return (BImageFileOx)get(imageZero); }
  public void setImageZero(BImageFileOx v) { set(imageZero, v, null); }
  // The index-0 image. Its name ends in "0", which saveToComponent strips off to recover the
  // series prefix.
  public static final Property imageZero = newProperty(0, BImageFileOx.NULL, FACET_CUSTOM_HANDLING);
  
  public int getMaxIndex() { return getInt(maxIndex); }
  public void setMaxIndex(int v) { setInt(maxIndex, v, null); }
  // The highest image index; 0 means the series is only imageZero.
  public static final Property maxIndex = newProperty(0, 0, null);
  

//////////////////////////////////////////////////////////////////
// Object
//////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumericSelectImage.class); 

//////////////////////////////////////////////////////////////////
// Fox Serialization
////////////////////////////////////////////////////////////////// 

  public void updateFromComponent()
  {
    super.updateFromComponent();
    String prefix = getStringFromTeltariaComp("imageFileNamePrefix");
    // An empty prefix leaves imageZero unchanged.
    if(!prefix.isEmpty())
    {
      setImageZero(OntOxImageUtil.makeImageFileOx(editor, prefix + "0", false));
      // This covers indices 1 through the component's maxIndex. For example, prefix "fan" with
      // maxIndex 2 builds "fan1" and "fan2".
      for(int i = 1; i <= getIntFromTeltariaComp("maxIndex"); i++)
      {
        OntOxImageUtil.makeImageFileOx(editor, prefix + i, false);        
      }
    }
  }
  
  public void saveToComponent() throws Exception
  {
    super.saveToComponent();
    
    // save and commit image arrays
    String ext = getImageZero().getFileExtension();
    // The returned string is empty when there is no image, and then no series files are processed.
    String s = getImageZero().ensurePng(editor, 0).getString();
    if(!s.isEmpty())
    { // use substring to remove index number
      // Drops exactly one trailing character, the "0", so "fan0" becomes "fan". The series is
      // therefore assumed to be keyed by a single-character zero suffix.
      s = s.substring(0, s.length() - 1);
      for(int i = 1; i <= getMaxIndex(); i++)
      {      
        // Every indexed file takes the same extension as image zero.
        BImageFileOx iox = BImageFileOx.make((s + i), ext, editor.isOrion());
        iox.ensurePng(editor, 0);
      }
    }

    // save file name prefix without index
    comp.set("imageFileNamePrefix", BString.make(s));
  } 

//////////////////////////////////////////////////////////////////
// OxImageInterface
//////////////////////////////////////////////////////////////////
  
  public BImage getImage()
  {
    // The input is clamped to the range 0 to maxIndex. For example, -3 shows image 0, and 7 with
    // maxIndex 4 shows image 4.
    return getImageZero().getImage(Math.min(getMaxIndex(), Math.max(getInValue(0),0)));
  }
  
  public BImage[] getImages()
  {
    // The whole series, index 0 through maxIndex, comes from imageZero.
    return getImageZero().getImages(getMaxIndex());
  }
  
  public File[] getImageFiles()
  {
    return getImageZero().getImageFiles(getMaxIndex());
  }

  public boolean paintBackground()
  {
    // The background is not painted for this widget.
    return false;
  }
//////////////////////////////////////////////////////////////////
// Naming
//////////////////////////////////////////////////////////////////
  
  @Override
  public String defaultName()
  {
    return "SelImg";
  }

}
