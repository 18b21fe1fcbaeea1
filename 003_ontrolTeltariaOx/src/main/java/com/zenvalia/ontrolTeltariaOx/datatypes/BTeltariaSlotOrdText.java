/*
 * Stores one end of a link between a Teltaria component slot and another slot, and applies it to
 * the component. It holds a slot path from the component space root, a direction and a type id.
 * Callers read the current link with makeTeltariaSlotOrdText, let the path be edited, then call
 * commitLinks to swap the old link for the new one. In both the binary and string encodings the
 * value travels as the text path,direction,typeId. equals and hashCode use all three fields.
 */
package com.zenvalia.ontrolTeltariaOx.datatypes;

import com.zenvalia.ontrolTeltariaOx.util.OntLinkUtil;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Knob;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Holds a slot path as text for a Teltaria link, plus its direction (true means the link goes into
 * this component's slot) and a Teltaria type id taken from the constants below. It is serialized as
 * "value,direction,typeId".
 */
@SuppressWarnings("deprecation")
public final class BTeltariaSlotOrdText
  extends BSimple
{

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BTeltariaSlotOrdText.class);
  
///////////////////////////////////////////////////////////////
// Constructors
///////////////////////////////////////////////////////////////
  

  private BTeltariaSlotOrdText(String s, boolean isDirectionIn, int slottype)
  {
     this.value = s;
     this.isDirectionIn = isDirectionIn;
     this.slottype = slottype;
  }

  public static BTeltariaSlotOrdText make(String s, boolean isDirectionIn, int slottype)
  {
    return new BTeltariaSlotOrdText(s, isDirectionIn, slottype);
  }
  
  /**
   * Reads the path now linked to slotName on comp and keeps this value's direction and type id, so
   * a property's default value decides which way the link is looked up.
   */
  public BTeltariaSlotOrdText makeTeltariaSlotOrdText(BSoxVirtualComponent comp, String slotName)
  {    
    String s = OntLinkUtil.getLinkPathFromSlot(comp, slotName, isDirectionIn);
    
    return new BTeltariaSlotOrdText(s, isDirectionIn, slottype); //TODO maybe move this out of constructor
  }

  
  /**
   * An empty value means no link, so committing it removes any existing link and adds none.
   */
  public BTeltariaSlotOrdText makeBlank()
  {
    return new BTeltariaSlotOrdText("", isDirectionIn, slottype);
  }
  
  /**
   * Makes the links on comp match value. It does nothing while comp is unmounted or when the path
   * is unchanged; otherwise it removes the existing link and, if value is not empty, adds a new
   * one.
   */
  public void commitLinks(BSoxVirtualComponent comp, String slotName)
  {
    if(!comp.isMounted())
      return;
    
    String oldLinkPath = OntLinkUtil.getLinkPathFromSlot(comp, slotName, isDirectionIn);
    String newLinkPath = this.value;
    
    //TODO do put links work in FEP? Might need to set as linked/constant
    
    if(newLinkPath.equals(oldLinkPath))
    	return;
    
    if(!oldLinkPath.isEmpty())
    {
      if(this.isDirectionIn)
      {
      	// An inbound link is stored on comp itself, so the first link found on the slot is the one
      	// removed.
      	BLink [] links =  comp.getLinks(comp.getSlot(slotName));
      	if(links.length > 0)
      		comp.remove(links[0].getPropertyInParent());
      }
      else
      {
      	// An outbound link is stored on the target component; the knob on comp supplies the
      	// target's ord, resolved from the root, and its slot name.
      	Knob k = OntLinkUtil.getOutboundKnob(comp, slotName);
      	if(k != null)
      	{
      		BComponent rootComp = comp.getComponentSpace().getRootComponent();
      		BComponent targetComp = (BComponent) k.getTargetOrd().get(rootComp);
      		if(targetComp != null)
      		{
      			// Leasing the target keeps it loaded while its links are read and removed.
      			targetComp.lease();
      			BLink l = targetComp.getLinks(targetComp.getSlot(k.getTargetSlotName()))[0];
      			if(l != null)
      				targetComp.remove(l.getPropertyInParent());
      		}
      	}
      }
    }
    
    if(!newLinkPath.isEmpty())
    {
      try
      {
        BComponent rootComp = comp.getComponentSpace().getRootComponent();
      
        // value is resolved as a slot path from the root. A failure anywhere in this block is
        // passed on to the caller; by then the old link has already been removed.
        BOrd otherOrd = BOrd.make("slot:" + this.value);
        // The resolved target's parent is the component that owns the slot, and its property in
        // that parent is the slot to link.
        OrdTarget otherOrdTarget = otherOrd.resolve(rootComp, null);
        BSoxVirtualComponent otherComp = (BSoxVirtualComponent)otherOrdTarget.getParent();
        Slot otherSlot = otherOrdTarget.getPropertyInParent();
        
        if(this.isDirectionIn)
        {
        	// For an inbound link the other slot is the source and comp's slot the target, so the
        	// link is added to comp.
        	comp.add(null, new BLink(otherComp.getSlotPathOrd(), otherSlot.getName(), slotName, true)  ); 
        	
        }
        else
        {
        	// For an outbound link comp's slot is the source, so the link is added to the other
        	// component.
        	otherComp.add(null, new BLink(comp.getSlotPathOrd(), slotName, otherSlot.getName(), true) ); 
        }
      }
      catch(Exception e)
      {
        e.printStackTrace();
        // Any failure, such as a path that does not resolve or a parent that is not a
        // BSoxVirtualComponent, is rethrown with both names.
        throw new IllegalArgumentException("Can't link " + slotName + " to " + this.value, e);
      }
    }
  }
  
///////////////////////////////////////////////////////////////
// Encoding
///////////////////////////////////////////////////////////////
 
  public String toString(Context cx) { return value; }
  
  /**
   * Built from all three fields, so it agrees with equals.
   */
  public int hashCode() { return encodeToString().hashCode(); }
  
  public BObject decode(DataInput in)
    throws IOException
  {
    // don't call super
    return decodeFromString(in.readUTF());
  }

  // don't call super
  public void encode(DataOutput out)
    throws IOException
  {
    // The binary form is the same text as the string form, written with writeUTF.
    out.writeUTF(encodeToString());
  }

  /**
   * Splits at the first two commas, and everything before the first comma is the value, so a path
   * must contain no comma to read back unchanged. For example ",false,1" gives an empty value,
   * outbound, with the bool type id.
   */
  public BObject decodeFromString(String s)
  {
    int c1 = s.indexOf(',');
    int c2 = s.indexOf(',',c1+1);
    String v = s.substring(0,c1);
    // Any text other than "true" reads as outbound.
    boolean d = s.substring(c1+1, c2).equals("true");
    int t = Integer.parseInt(s.substring(c2+1));
    
    return new BTeltariaSlotOrdText(v, d, t);
  }

  
  public String encodeToString()
  {
    if (isNull()) return "null";
    
    StringBuffer sb = new StringBuffer();
    sb.append(value).append(',').append(isDirectionIn).append(',').append(slottype);
    return sb.toString();
  }


///////////////////////////////////////////////////////////////
// General Object
///////////////////////////////////////////////////////////////
  

  public boolean equals(Object o)
  {
    if (o instanceof BTeltariaSlotOrdText)
    {
      BTeltariaSlotOrdText x = (BTeltariaSlotOrdText)o;
      return value.equals(x.value) && x.isDirectionIn == this.isDirectionIn && x.slottype == this.slottype;
    }
    return false;
  }

  public String getString() { return new String(value);  }

  public boolean getDirection() { return this.isDirectionIn; }
  /**
   * Changes this instance in place rather than making a new one.
   */
  public void setValue(String value){ this.value = value; }
  public int getSlottype(){ return this.slottype; }
  
  public boolean isEmpty(){ return this.value.isEmpty(); }

///////////////////////////////////////////////////////////////
// Fields
///////////////////////////////////////////////////////////////
  


  private String value = "";
  private boolean isDirectionIn;
  private int slottype;
  
  private static String DEFAULT_VALUE = "";
  
  /**
   * An inbound link with no type. The constants below pair the same empty path with a direction
   * and a slot type.
   */
  public static final BTeltariaSlotOrdText DEFAULT = new BTeltariaSlotOrdText(DEFAULT_VALUE, true, BTeltariaSlotOrdText.voidId);
  
  public static final BTeltariaSlotOrdText DEFAULT_BOOL_OUT = new BTeltariaSlotOrdText(DEFAULT_VALUE, false, BTeltariaSlotOrdText.boolId);
  public static final BTeltariaSlotOrdText DEFAULT_BOOL_IN = new BTeltariaSlotOrdText(DEFAULT_VALUE, true, BTeltariaSlotOrdText.boolId);
  
  public static final BTeltariaSlotOrdText DEFAULT_FLOAT_OUT = new BTeltariaSlotOrdText(DEFAULT_VALUE, false, BTeltariaSlotOrdText.floatId);
  public static final BTeltariaSlotOrdText DEFAULT_FLOAT_IN = new BTeltariaSlotOrdText(DEFAULT_VALUE, true, BTeltariaSlotOrdText.floatId);
  
  public static final BTeltariaSlotOrdText DEFAULT_INT_IN = new BTeltariaSlotOrdText(DEFAULT_VALUE, true, BTeltariaSlotOrdText.intId);
  public static final BTeltariaSlotOrdText DEFAULT_SHORT_IN = new BTeltariaSlotOrdText(DEFAULT_VALUE, true, BTeltariaSlotOrdText.shortId);
  
  public static final BTeltariaSlotOrdText DEFAULT_BYTE_OUT = new BTeltariaSlotOrdText(DEFAULT_VALUE, false, BTeltariaSlotOrdText.byteId);
  public static final BTeltariaSlotOrdText DEFAULT_BYTE_IN = new BTeltariaSlotOrdText(DEFAULT_VALUE, true, BTeltariaSlotOrdText.byteId);
  
  /**
   * Type ids kept in slottype; the canvas pane compares bufId with the typeId facet of a component
   * slot.
   */
  public static final int voidId = 0;
  public static final int boolId = 1;
  public static final int byteId = 2;
  public static final int shortId = 3;
  public static final int intId = 4;
  public static final int longId = 5;
  public static final int floatId = 6;
  public static final int doubleId = 7;
  public static final int bufId = 8;
  
  
  /**
   * Lies outside the 0 to 8 range of the ids above.
   */
  public static final int errorId = 0xff;
  
}
