/*
 * An immutable pair of float bounds held as a Baja simple. Equality compares both fields. The
 * string and binary forms both use the text min,max, or the word null.
 */
package com.zenvalia.ontrolTeltariaOx.datatypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFloat;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BMinMax extends BSimple
{
  /*+ ------------------------------------------------------------
      BEGIN DEFAULTS
      ------------------------------------------------------------ */

  public static final BMinMax NULL = new BMinMax(0,0);

  /**
   * Holds the same pair as NULL, so the two constants compare equal.
   */
  public static final BMinMax DEFAULT = new BMinMax(0,0);

  /*+ ------------------------------------------------------------
      END DEFAULTS
      ------------------------------------------------------------ */

  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMinMax.class);

  
  /**
   * Factory method with (min, max) components.
   */
  public static BMinMax make(float min, float max)
  {
    return new BMinMax(min, max);
  }

  /**
   * Private constructor.
   */
  private BMinMax(float min, float max)
  { 
    this.min = min;
    this.max = max;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj instanceof BMinMax)
    {
      BMinMax mm = (BMinMax)obj;
      // Exact float comparison, so a NaN bound never equals anything, not even itself.
      return (mm.min == min) && (mm.max == max);
    }
    return false;
  }

  
  
  @Override
  public void encode(DataOutput encoder) throws IOException
  {
    // The binary form writes the same text with writeUTF, so decode reads it back with readUTF
    // before parsing.
    encoder.writeUTF(encodeToString());
  }

  @Override
  public BObject decode(DataInput decoder) throws IOException
  {
    return decodeFromString(decoder.readUTF());
  }

  @Override
  public String encodeToString() throws IOException
  {
    if (isNull())
      return "null";
    else
    {
      StringBuffer sb = new StringBuffer();
      // Example: min 0.5 and max 10 give 0.5,10.0, because appending a float always shows a
      // fraction digit.
      sb.append(min).append(',').append(max);
      return sb.toString();
    }
   }

  @Override
  public BObject decodeFromString(String s) throws IOException
  {
    if (s.equals("null"))
      return NULL;
    else
    {
      // Splits at the first comma, so the input must contain one. For example, 0.5,10.0 decodes
      // through BFloat to min 0.5 and max 10.0.
      int c = s.indexOf(',');
      return make(
        BFloat.decode(s.substring(0, c)),
        BFloat.decode(s.substring(c+1)));
    }
  }

  /*+ ------------------------------------------------------------
      BEGIN FIELDS
      ------------------------------------------------------------ */
  
  public final float min,max;
  
  /*+ ------------------------------------------------------------
      END FIELDS
      ------------------------------------------------------------ */
}
