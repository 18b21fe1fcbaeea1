/*
 * An immutable integer value for Baja properties that also validates itself against min and max
 * facets. The values 0 to 5 and both int extremes are shared instances; any other value is created
 * fresh. In string form the extremes are written as the words min and max, while the binary form
 * writes the raw int. Display text follows the radix, units, unit conversion and showUnits facets
 * of the context.
 */
package com.zenvalia.ontrolTeltariaOx.datatypes;

import com.tridium.sys.Nre;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInteger;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.units.BUnitConversion;
import javax.baja.util.BIValidator;
import javax.baja.util.CannotValidateException;

/**
 * BOxInteger
 *
 */
@NiagaraType
public final class BOxInteger extends BSimple
  implements BIValidator
{

/*-----------------------------------------------------
 Static
-----------------------------------------------------*/
   
  private static final BOxInteger ZERO  = new BOxInteger(0);
  private static final BOxInteger ONE   = new BOxInteger(1);
  private static final BOxInteger TWO   = new BOxInteger(2);
  private static final BOxInteger THREE = new BOxInteger(3);
  private static final BOxInteger FOUR  = new BOxInteger(4);
  private static final BOxInteger FIVE  = new BOxInteger(5);
  public static final BOxInteger MIN     = new BOxInteger(Integer.MIN_VALUE);
  public static final BOxInteger MAX     = new BOxInteger(Integer.MAX_VALUE);
  
  public static final BOxInteger DEFAULT = ZERO;
  
  /**
   * Returns a cached instance for the listed values, so identity holds only for those; compare
   * other values with equals.
   */
  public static BOxInteger make(int value)
  {
    switch (value) 
    {
      case Integer.MIN_VALUE:  return MIN;
      case 0:  return ZERO;
      case 1:  return ONE;
      case 2:  return TWO;
      case 3:  return THREE;
      case 4:  return FOUR;
      case 5:  return FIVE;
      case Integer.MAX_VALUE:  return MAX;
    }
    return new BOxInteger(value);
  }
  
  public static BOxInteger make(String value)
  {
    // Accepts min, max or a decimal integer; any other text throws NumberFormatException from
    // parseInt.
    return make(decode(value));
  }
  
/*-----------------------------------------------------
 Class
-----------------------------------------------------*/
  
  private BOxInteger(int value) { this.value = value; }
  
  public int getInt() { return value; }
  public long getLong() { return value; }
  public float getFloat() { return value; }
  public double getDouble() { return value; }

  public int hashCode() { return value; }
  
  public boolean equals(Object obj)
  {
    if( obj instanceof BOxInteger )
      return ((BOxInteger)obj).value == value;
    else
      return false;
  }

  public int compareTo(Object obj)
  {
    int a = value;
    // Works with any BNumber by comparing its getInt value; an argument that is not a BNumber
    // fails the cast.
    int b = ((BNumber)obj).getInt(); 
    if (a == b) return 0;
    else if (a < b) return -1;
    else return 1;
  }

  public String toString(Context context) { return toString(value, context); }
  
  public void encode(DataOutput out) throws IOException
  { 
    out.writeInt(value);
  }
  
  public BObject decode(DataInput in) throws IOException
  { 
    return make(in.readInt());
  }
  
  public String encodeToString() throws IOException
  { 
    return encode(value);
  }
  
  public BObject decodeFromString(String s) throws IOException
  { 
    try
    {
      return make(s);
    }
    catch(RuntimeException e)
    {
      // Parse failures such as NumberFormatException are rethrown as IOException naming the text.
      throw new IOException("Invalid integer: " + s);
    }
  }
  
  public static int decode(String s)
  {
    if (s.equals("min")) return Integer.MIN_VALUE;
    else if (s.equals("max")) return Integer.MAX_VALUE;
    else return Integer.parseInt(s);
  }
  
  public static String encode(int i)
  {
    if (i == Integer.MIN_VALUE) return "min";
    else if (i == Integer.MAX_VALUE) return "max";
    else return String.valueOf(i);
  }
  
  public static String toString(int value, Context cx)
  {
    int radix = 10;
    BUnit units = null;
    // The defaults are base 10, no unit, the system unit conversion and units shown; context
    // facets can override each of them.
    int convert = Nre.unitConversion;
    boolean showUnits = true;
    
    if (cx != null)
    {
      BNumber radixFacet = (BNumber)cx.getFacet("radix");
      if (radixFacet != null) radix = radixFacet.getInt();
      units = (BUnit)cx.getFacet("units");
      // A unit facet that is the null unit counts as no unit, so no symbol is appended.
      if (units != null && units.isNull()) units = null;
      convert = cx.getFacets().geti("unitConversion",convert);
      showUnits = cx.getFacets().getb("showUnits", showUnits);
    }
          
    // do conversion between units if necessary
    if (convert != 0 && units != null)
    {
      BUnitConversion c = BUnitConversion.make(convert);
      BUnit d = c.getDesiredUnit(units);
      // Converts only when the conversion chooses a different unit, and the int cast drops any
      // fraction of the converted value.
      if (d != units)
      {
        value = (int)units.convertTo(d, value);
        units = d;
      }
    }
    
    // encode
    String s;
    // The extremes print as min and max whatever the radix. Example: 255 with radix 16 and a unit
    // gives ff, then a space and the unit symbol.
    if (value == Integer.MIN_VALUE) s = "min";
    else if (value == Integer.MAX_VALUE) s = "max";
    else s = Integer.toString(value, radix);
    if (showUnits && units != null) s += ' ' + units.getSymbol();
    return s;
  }
  
  public void validate(BObject value, Context cx)
    throws CannotValidateException
  {
    // The bounds come from the context's min and max facets, and both must be present as BInteger.
    // Both ends are inclusive. The value checked is this instance, not the argument.
    int min = ((BInteger)cx.getFacet("min")).getInt();
    int max = ((BInteger)cx.getFacet("max")).getInt();
    if (this.value >= min && this.value <= max) return;
    throw new CannotValidateException("Value must be between " + min + " and " + max);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOxInteger.class);

  private int value;

}
