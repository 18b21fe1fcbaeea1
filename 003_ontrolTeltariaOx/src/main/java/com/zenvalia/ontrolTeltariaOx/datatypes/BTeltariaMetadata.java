/*
 * Holds a widget's position on the Ox screen and its membership in four groups as an immutable
 * Niagara simple value. Position and groups pack into one int, with x in the top byte, y in the
 * next byte and the groups in the low four bits. make(int) unpacks that int and getInt packs it
 * again. That int backs the binary and string encodings and the hash code. getPositionedMeta
 * builds the same layout from a widget's layout center instead of the stored position.
 */
package com.zenvalia.ontrolTeltariaOx.datatypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLayout;

/**
 * Used to configure metadata for a widget. It controls position in the Ox viewer and whether or not
 * a widget should be included in a "group" of widgets.
 */


@NiagaraType
public final class BTeltariaMetadata
  extends BSimple
{

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BTeltariaMetadata.class);
  
  /**
   * Sits at position 0,0 and belongs to group 1 only.
   */
  public static final BTeltariaMetadata DEFAULT = new BTeltariaMetadata(0,0,true,false,false,false);

///////////////////////////////////////////////////////////////
//Constructors
///////////////////////////////////////////////////////////////

  private BTeltariaMetadata(int x, int y, boolean group1, boolean group2, boolean group3, boolean group4)
  {
    this.x = x;
    this.y = y;
    this.group1 = group1;
    this.group2 = group2;
    this.group3 = group3;
    this.group4 = group4;
  }
  
  public static BTeltariaMetadata make(int x, int y, boolean group1, boolean group2, boolean group3, boolean group4)
  {
    return new BTeltariaMetadata(x, y, group1, group2, group3, group4);
  }
  
  /**
   * Unpacks the layout that getInt writes, ignoring bits 4 to 15. For example 0x0A140005 gives x
   * 10 and y 20, and its low bits 0x5 give groups 1 and 3.
   */
  public static BTeltariaMetadata make(int meta)
  {
    int y = (meta >> 16) & 0xff; 
    int x = (meta >> 24) & 0xff; 
    boolean group1 = (meta & 0x01) > 0;
    boolean group2 = (meta & 0x02) > 0;
    boolean group3 = (meta & 0x04) > 0;
    boolean group4 = (meta & 0x08) > 0;
    
    return new BTeltariaMetadata(x, y, group1, group2, group3, group4);
  }
  
 ///////////////////////////////////////////////////////////////
//Methods
///////////////////////////////////////////////////////////////

  public int getInt() 
  {
    // Packs in the layout that make(int) reads, so make(getInt()) equals this value when x and y
    // lie in 0 to 255.
    int meta = (x << 24) | (y << 16);
    
    if(group4) meta |= 0x08;
    if(group3) meta |= 0x04;
    if(group2) meta |= 0x02;
    if(group1) meta |= 0x01;
    
    return meta;
  }
  
  public int getPositionedMeta(BLayout layout)
  {
    // Uses the center of the widget's layout, divided by four and capped at 255 so it fits its
    // byte. A layout at x 100 with width 200 has its center at 200, which gives 50.
    int center = (int)(layout.getX() + layout.getWidth()/2.0);
    int middle = (int)(layout.getY() + layout.getHeight()/2.0);
    
    int xx = Math.min(0xff, center >> 2); //TODO find size of screen via size of view?
    int yy = Math.min(0xff, middle >> 2); //TODO find size of screen via size of view?
    
    // Only the position comes from the layout; the group bits come from this value.
    int meta = (xx << 24) | (yy << 16);
    
    if(group4) meta |= 0x08;
    if(group3) meta |= 0x04;
    if(group2) meta |= 0x02;
    if(group1) meta |= 0x01;
    
    return meta;
  }
  
@Override
  public int hashCode()
  {
    // Equal values pack to the same int, so this agrees with equals.
    return getInt();
  }
  
@Override
  public boolean equals(Object obj)
  {
    if (obj instanceof BTeltariaMetadata)
    {
      BTeltariaMetadata meta = (BTeltariaMetadata) obj;
      return meta.x == x && meta.y == y && meta.group1 == group1 && meta.group2 == group2 && meta.group3 == group3 && meta.group4 == group4; 
    }
    return false;
  }
  
  
  public String toString(Context cx) { 
	    // The low four bits index the table of group lists, so groups 1 and 3 give bits 0x5 and
	    // the text Group[1,3].
	    return "Group[" + metaString[getInt()&0x0f] + "]";
	  }
  
  public void encode(DataOutput out)
    throws IOException
  {
    out.writeInt(getInt());
  }

  public BObject decode(DataInput in)
    throws IOException
  {
    return make(in.readInt());
  }
  
  
  public String encodeToString() 
    throws IOException
  {
    // The string form is the packed int in decimal, and decodeFromString reads it back through
    // make(int).
    return Integer.toString(getInt());
  }
  
  public BObject decodeFromString(String s)
    throws IOException
  {
    return make(Integer.parseInt(s));
  }

///////////////////////////////////////////////////////////////
//Getters & Faceting
///////////////////////////////////////////////////////////////

  public boolean getGroup1() { return group1; };
  public boolean getGroup2() { return group2; };
  public boolean getGroup3() { return group3; };
  public boolean getGroup4() { return group4; };
  
  public int getX(){ return x; };
  public int getY(){ return y; };
 
///////////////////////////////////////////////////////////////
//Attributes
///////////////////////////////////////////////////////////////
	  
  private int x;
  private int y;
  
  private boolean group1;
  private boolean group2;
  private boolean group3;
  private boolean group4;
  
  /**
   * Indexed by the four group bits, with bit 0 for group 1; entry 0 is the empty text for no
   * group.
   */
  private static final String[] metaString = {
	  "", "1", "2", "1,2", "3", "1,3", "2,3", "1,2,3", "4", "1,4", "2,4", "1,2,4", "3,4", "1,3,4", "2,3,4", "1,2,3,4",
  };
}
