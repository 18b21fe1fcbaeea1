package com.zenvalia.sedonanet.enums;

import javax.baja.data.BIDataValue;
import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import teltaria.Bool;

/**
 * Three-state boolean; the Null state stands for a Teltaria bool that holds null.
 */
@NiagaraEnum(
        range = {
                @Range("False"),
                @Range("True"),
                @Range("Null")
        }
)
/*
This class is similar to default BBoolean provided but representing 3 states
suitable in Teltaria terms
 */

public final class BTeltariaBool extends BFrozenEnum implements BIDataValue
{
/*+ ------------------------------------------------------------------------
  |  BEGIN -8<- AUTO GENERATED CODE ======================================
  + ------------------------------------------------------------------------ */

//region Ordinals

  public static final int FALSE = 0;
  public static final int TRUE = 1;
  public static final int NULL = 2;

//endregion Ordinals

//region Factory Methods

  public static BTeltariaBool make(int ordinal)
  {
    return (BTeltariaBool)False.getRange().get(ordinal,false);  }

  public static BTeltariaBool make(String tag) { return(BTeltariaBool)False.getRange().get(tag);
  }


//endregion Factory Methods

//region Constants

  public static final BTeltariaBool False = new BTeltariaBool(FALSE);
  public static final BTeltariaBool True = new BTeltariaBool(TRUE);
  public static final BTeltariaBool Null = new BTeltariaBool(NULL);

//endregion Constants

//region Constructor

  private BTeltariaBool(int ordinal) { super(ordinal); }

//endregion Constructor

//region Type

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTeltariaBool.class);

//endregion Type

/*+ ------------------------------------------------------------------------
  |  END -8<- AUTO GENERATED CODE ========================================
  + ------------------------------------------------------------------------ */
    public static final BTeltariaBool DEFAULT = False;

    // False.getBoolean() is false, so make(false) gives False and make(true) gives True; this
    // method never returns Null.
    public static BTeltariaBool make(boolean val)
    {
        if(val == False.getBoolean())
            return False;
        return True;
    }

    public  static BTeltariaBool make(Bool b)
    {
        // Null is tested before val, so a null Teltaria bool maps to Null whatever val holds.
        if(b.isNull())
            return Null;
        if(b.val)
            return True;
        return False;
    }

    // Every value except False reads as true, so Null gives true.
    public boolean getBoolean()
    {
        return !equals(False);
    }
}
