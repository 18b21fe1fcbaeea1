package com.zenvalia.sedonanet;

import com.zenvalia.sedonanet.enums.BTeltariaBool;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BBlob;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BNumber;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;

import teltaria.Bool;
import teltaria.Buf;
import teltaria.Constants;
import teltaria.Int;
import teltaria.Link;
import teltaria.Str;
import teltaria.Value;

/**
 * Miscellaneous functions.
 *
 */
public class OntrolTeltariaUtil implements Constants
{

  ////////////////////////////////////////////////////////////////
  // Sox
  ////////////////////////////////////////////////////////////////

  /**
   *  Return null if name is valid.
   *  Return enum key tag if invalid name.
   */
  public static String checkName(String name)
  {

    // Valid names are 1 to 7 ASCII characters. They start with a letter and continue with letters,
    // digits or '_'. For example, "a_1" is valid, "1ab" gives invalidFirstChar and "abcdefgh"
    // gives nameTooLong.
    if (name.length() > 7)  return "nameTooLong";
    if (name.length() == 0) return "nameEmpty";

    for(int i=0; i<name.length(); ++i)
    {
      int c = name.charAt(i);

      if ('A' <= c && c <= 'Z')  continue;
      if ('a' <= c && c <= 'z')  continue;
      // This is reached at index 0 only when the first character is not a letter, so a leading
      // digit or '_' is rejected.
      if (i == 0) return "invalidFirstChar";

      if ('0' <= c && c <= '9')  continue;
      if (c == '_')           continue;
      return "invalidChar";
    }

    return null;
  }
  
  ///////////////////////////////////////////////////////////
  //////////////// Teltaria To Niagara Conversions //////////////
  /////////////////////////////////////////////////////////// 
  
  /**
   * Convert a teltaria value to a corresponding niagara BValue.
   * The flag indicates if BTeltariaBool values can be used
   * @param sVal Teltaria Value source
   * @param allowNull boolean indicate is nullable bool is desired.
   * @return A niagara BValue.
   */
  public static BValue toNiagaraValue(Value sVal, boolean allowNull)
  {
    // Void (0) and unrecognized type ids both return null, so a null result does not tell the two
    // apart.
    switch (sVal.typeId())
    {
      case voidId: return null;
      // With allowNull the result is a BTeltariaBool, which can also carry the Teltaria null state.
      // Without it, only the plain boolean field is used.
      case boolId: return allowNull ? BTeltariaBool.make((Bool) sVal) : BBoolean.make(((Bool) sVal).val);
      case byteId: return BInteger.make(((teltaria.Byte) sVal).val);
      case shortId: return BInteger.make(((teltaria.Short) sVal).val);
      case intId: return BInteger.make(((Int) sVal).val);
      case longId: return BLong.make(((teltaria.Long) sVal).val);
      case floatId: return BFloat.make(((teltaria.Float) sVal).val);
      case doubleId: return BDouble.make(((teltaria.Double) sVal).val);
      // The buffer is trimmed before it is wrapped as a blob.
      case bufId: return BBlob.make(((Buf) sVal).trim());
      case strId: return BString.make(((Str) sVal).val);
      default : return null;
    }
  }

  /////////////////////////////////////////////////////////////////
  ///////////////Teltaria Value To Niagara Status Value ////////////////
  /////////////////////////////////////////////////////////////////

  /**
   * Convert Teltaria Value to Niagara Status Value that matches the passed
   * BStatusValue type
   * @param sVal A Teltaria Value source
   * @param target a BStatusValue is the target type
   * @return BStatusValue built from teltaria value
   * @throws Exception
   */
  public static BStatusValue teltariaValuetoStatusValue( Value sVal, BStatusValue target )
          throws Exception
  {
      if(target instanceof BStatusBoolean) {
        return teltariaValueToStatusBoolean(sVal);
      } else if( target instanceof BStatusNumeric ) {
        return teltariaValueToStatusNumeric(sVal);
      } else if( target instanceof BStatusEnum ) {
        return teltariaValueToStatusEnum(sVal);
      } else if( target instanceof BStatusString ) {
        // Any Teltaria type converts to a string target through its encoded string form.
        return new BStatusString(sVal.encodeString());
      } else {
        throw new Exception("Teltaria value conversion target is not of a recognized BStatusValue type");
      }
  }

  /**
   * Pass Teltaria Value.  Value is converted to a BStatusBoolean.
   * @param sVal a Teltaria Value
   * @return a BStatusBoolean
   * @throws Exception if Teltaria value type not recognized or not compatible.
   */
  private static BStatusBoolean teltariaValueToStatusBoolean(Value sVal) throws Exception {
    Bool bVal;
    switch (sVal.typeId())
    {
      case voidId:
        throw new Exception("teltaria type = void");
      case boolId:
        bVal = (Bool) sVal;
        if(bVal.isNull()) {
          // A null Teltaria bool becomes value true with null status, matching the "null" string
          // case below.
          return new BStatusBoolean(true, BStatus.nullStatus);
        } else {
          return new BStatusBoolean(bVal.val);
        }
      case byteId:
        // Every numeric type maps to true when it is nonzero.
        return new BStatusBoolean (((teltaria.Byte) sVal).val != 0);
      case shortId:
        return new BStatusBoolean (((teltaria.Short) sVal).val != 0);
      case intId:
        return new BStatusBoolean( ((Int) sVal).val != 0);
      case longId:
        return new BStatusBoolean ( ((teltaria.Long) sVal).val != 0 );
      case floatId:
        return new BStatusBoolean ( ((teltaria.Float) sVal).val != 0.0f );
      case doubleId:
        return new BStatusBoolean( ((teltaria.Double) sVal).val != 0.0d );
      case strId:
        {
        String s = ((Str) sVal).val;
        if( s.equals("true"))
          return new BStatusBoolean(true);
        else if ( s.equals("false"))
          return new BStatusBoolean(false);
        else if( s.equals("null"))
          return new BStatusBoolean(true, BStatus.nullStatus);
        else
          throw new Exception("Unrecognized string for boolean: " + s);
        }
      // Buf has no boolean meaning and is grouped with unknown ids.
      case bufId:
      default:
        throw new Exception("Teltaria value type incompatible or not recognized :"
                + sVal.typeId());
    }
  }

  /**
   * Pass Teltaria Value.  Value is converted to a BStatusNumeric.
   * @param sVal a Teltaria Value
   * @return a BStatusNumeric
   * @throws Exception if Teltaria value type not recognized or not compatible.
   */
  private static BStatusNumeric teltariaValueToStatusNumeric( Value sVal ) throws Exception {
    if(sVal.typeId() == voidId) {
      throw new Exception("teltaria type = void");      
    }
    return new BStatusNumeric(getDouble(sVal));
  }
  /**
   * Pass Teltaria Value.  Value is converted to a BStatusEnum.
   * @param sVal a Teltaria Value
   * @return a BStatusEnum
   * @throws Exception if Teltaria value type not recognized or not compatible.
   */
  private static BStatusEnum teltariaValueToStatusEnum( Value sVal )  throws Exception {
    if(sVal.typeId() == voidId) {
      throw new Exception("teltaria type = void");
    }
    // The ordinal comes from truncating the double, so 2.7 gives ordinal 2.
    return new BStatusEnum(BDynamicEnum.make(getDouble(sVal).intValue()));
  }
  /**
   * Parse Teltaria Value return double
   * @param sVal A Teltaria Value
   * @return a Double
   * @throws Exception if Teltaria value type not recognized or not compatible.
   */
  private static Double getDouble(Value sVal) throws Exception
  {
    Bool bVal;

    switch(sVal.typeId())
    {
      case boolId:
        bVal = (Bool) sVal;
        if(bVal.isNull()) {
          // The bool states map to 0 for false, 1 for true and 2 for null. These are the same
          // ordinals toTeltariaValue and makeTeltariaBool accept for Bool.
          return 2.0;
        } else {
          return bVal.val ? 1.0 : 0.0;
        }
      case byteId:
        return (double) ((teltaria.Byte) sVal).val;
      case shortId:
        return (double) ((teltaria.Short) sVal).val;
      case intId:
        return (double) ((Int) sVal).val;
      case longId:
        return (double) ((teltaria.Long) sVal).val;
      case floatId:
        return (double) ((teltaria.Float) sVal).val;
      case doubleId:
        return ((teltaria.Double) sVal).val;
      case strId:
        // A non-numeric string throws NumberFormatException here.
        return Double.valueOf(((Str) sVal).val);
      case bufId:
      default:
        throw new Exception("Teltaria value type incompatible or not recognized :" + sVal.typeId());
    }
  }
  
  ///////////////////////////////////////////////////////////
  /////////////////  Niagara to Teltaria Conversions ///////////
  ///////////////////////////////////////////////////////////
  
  /**
   * Convert a niagara value to a teltaria value
   * @param val A BValue source
   * @param teltariaTypeId The id of a Teltaria Type
   * @param isAsStr boolean indicating if target buffer in teltariaValue is a
   *                string.
   * @return Teltaria Value
   * @throws Exception
   */
  public static Value toTeltariaValue( BValue val, int teltariaTypeId, boolean isAsStr )
          throws Exception
  {
    int i;
    String s;

    // Status wrappers are unwrapped first, so the enum branch and the type switch see the
    // underlying value.
    if(val instanceof BStatusValue) {
      val = ((BStatusValue)val).getValueValue();
    }
    // Enums convert by ordinal, and only into Bool or integer types. Any other target id throws.
    if(val instanceof BEnum) {
      i = ((BEnum)val).getOrdinal();
      switch(teltariaTypeId) {
        case boolId:
          switch(i) {
            case 0: return Bool.FALSE;
            case 1: return Bool.TRUE;
            case 2: return Bool.NULL;
            default:
              throw new Exception("invalid ordinal for teltaria bool");
          }
        case byteId:
          return teltaria.Byte.make(i);
        case shortId:
          return teltaria.Short.make(i);
        case intId:
          return Int.make(i);
        default:
          throw new Exception("incompatible value");
      }
    }

    switch (teltariaTypeId)
    {
      case voidId:
        return null;
      case boolId:
        // These casts throw ClassCastException when the value's type does not fit the target id.
        return Bool.make(((BBoolean) val).getBoolean());
      case byteId:
        return teltaria.Byte.make(((BNumber) val).getInt());
      case shortId:
        return teltaria.Short.make(((BNumber) val).getInt());
      case intId:
        return Int.make(((BNumber) val).getInt());
      case longId:
        return teltaria.Long.make(((BNumber) val).getLong());
      case floatId:
        return teltaria.Float.make(((BNumber) val).getFloat());
      case doubleId:
        return teltaria.Double.make(((BNumber) val).getDouble());
      case strId:
        return Str.make(((BString) val).getString());
      // For a Buf target, a string is sent as Str when isAsStr is set. Otherwise its bytes are
      // taken in the platform default charset.
      case bufId:
        if (val instanceof BString )
        {
          s = ((BString) val).getString();
          if(isAsStr) {
            return Str.make(s);
          } else {
            return new Buf(s.getBytes());
          }
        }
        if( val instanceof BBlob) {
          return new Buf(((BBlob)val).copyBytes());
        }
        else throw new Exception("Can't convert " + (val.getType()) + " type to teltaria.Buf");
      default:
        throw new Exception("Unrecognized teltaria type. id="+ teltariaTypeId);
    }
  }
  
  /**
   * Makes a Teltaria Value from a BStatusValue.  Handles boolean, numeric, enum,
   * or string.
   * @param val source BStatusValue
   * @param teltariaTypeId teltaria type to make
   * @return a Teltaria Value.
   * @throws Exception if the teltariaTypeId is not recognized or incompatible
   * with the BStatusValue type
   */
  public static Value makeTeltariaValue(BStatusValue val, int teltariaTypeId) throws Exception
  {
    switch (teltariaTypeId) {
      case boolId:
        return makeTeltariaBool(val);
      case byteId:
        return makeTeltariaByte(val);
      case shortId:
        return makeTeltariaShort(val);
      case intId:
        return makeTeltariaInt(val);
      case longId:
        return makeTeltariaLong(val);
      case floatId:
        return makeTeltariaFloat(val);
      case doubleId:
        return makeTeltariaDouble(val);
      case bufId:
        // Buf slots are written as Str from status values, the same as id 101.
        return makeTeltariaStr(val);
      case strId:
        return makeTeltariaStr(val);
      default:
        throw new Exception("incompatible teltaria type id " + teltariaTypeId);
    }
  }
  
  private static Bool makeTeltariaBool(BStatusValue val) throws Exception
  {
    String s;

    if( val instanceof BStatusBoolean ) {
      if(val.getStatus().isNull()) {
        return Bool.NULL;
      } else {
        return Bool.make(((BStatusBoolean)val).getBoolean());
      }
    } else
    if( val instanceof BStatusNumeric ) {
      return Bool.make(((BStatusNumeric)val).getNumeric() != 0);
    } else
    if( val instanceof BStatusEnum ) {
      switch(((BStatusEnum)val).getEnum().getOrdinal()) {
          case 0:
            return Bool.FALSE;
          case 1:
            return Bool.TRUE;
          case 2:
            return Bool.NULL;
          default:
            throw new Exception("Enum for teltaria bool slot out of range");
      }
    } else
    if ( val instanceof BStatusString ) {
        s = ((BStatusString)val).getValue();
        if( s.equals("true"))
          return Bool.TRUE;
        else if ( s.equals("false"))
          return Bool.FALSE;
        else if( s.equals("null"))
          return Bool.NULL;
        else
          throw new Exception("String for teltaria bool slot isn't 'true' or 'false' or 'null'");
    } else {
      throw new Exception("Unrecognized status value type");
    }
  }
  
  private static teltaria.Byte makeTeltariaByte(BStatusValue val) throws Exception
  {
    return teltaria.Byte.make(statusValueAsInt( val ));
  }
  
  private static teltaria.Short makeTeltariaShort(BStatusValue val) throws Exception
  {
    return teltaria.Short.make(statusValueAsInt( val ));
  }

  private static Int makeTeltariaInt(BStatusValue val) throws Exception
  {
    return Int.make(statusValueAsInt( val ));
  }

  private static teltaria.Long makeTeltariaLong(BStatusValue val) throws Exception
  {
    return teltaria.Long.make((long)statusValueAsDouble( val ));
  }
  
  private static teltaria.Float makeTeltariaFloat(BStatusValue val) throws Exception
  {
    // The value is narrowed to float, which can lose precision.
    return teltaria.Float.make((float)statusValueAsDouble( val ));
  }
  
  private static teltaria.Double makeTeltariaDouble(BStatusValue val ) throws Exception
  {
    return teltaria.Double.make(statusValueAsDouble( val ));
  }
  
  private static Str makeTeltariaStr( BStatusValue val ) throws Exception
  {
    String s;
    if( val instanceof BStatusBoolean ) {
      s = String.valueOf(((BStatusBoolean)val).getBoolean());
    } else
    if( val instanceof BStatusNumeric ) {
      // Numeric text is Java's double form, so 5 becomes "5.0".
      s = String.valueOf(((BStatusNumeric)val).getNumeric());
    } else
    if( val instanceof BStatusEnum ) {
      s = String.valueOf(((BStatusEnum)val).getEnum().getOrdinal());
    } else
    if ( val instanceof BStatusString ) {
        s = ((BStatusString)val).getValue();
    } else {
      throw new Exception("Unrecognized status value type");
    }
    return Str.make(s);
  }
  
  private static int statusValueAsInt(BStatusValue val) throws Exception
  {
    if( val instanceof BStatusBoolean ) {
      return ((BStatusBoolean)val).getBoolean() ? 1 : 0;
    } else
    if( val instanceof BStatusNumeric ) {
      // The cast truncates fractions and clamps to the int limits. For example, 3.9 becomes 3 and
      // 1e12 becomes Integer.MAX_VALUE.
      return (int)((BStatusNumeric)val).getNumeric();
    } else
    if( val instanceof BStatusEnum ) {
      return ((BStatusEnum)val).getEnum().getOrdinal();
    } else
    if ( val instanceof BStatusString ) {
      // Only whole-number text parses. "5.0" throws NumberFormatException.
      return Integer.parseInt(((BStatusString)val).getValue());
    } else {
      throw new Exception("Unrecognized status value type");
    }
  }
  
  private static double statusValueAsDouble(BStatusValue val) throws Exception
  {
    if( val instanceof BStatusBoolean ) {
      return ((BStatusBoolean)val).getBoolean() ? 1.0d : 0.0d;
    } else
    if( val instanceof BStatusNumeric ) {
      return ((BStatusNumeric)val).getNumeric();
    } else
    if( val instanceof BStatusEnum ) {
      return ((BStatusEnum)val).getEnum().getOrdinal();
    } else
    if ( val instanceof BStatusString ) {
      return Double.parseDouble(((BStatusString)val).getValue());
    } else {
      throw new Exception("Unrecognized status value type");
    }
  }
  /////////////////////////////////////////////////////////
  /////////////////  Misc                     /////////////
  /////////////////////////////////////////////////////////
  
  /**
   * Attempt to parse the link facets and convert
   * to a Teltaria Link, if successful.
   * @param linkFacets BFacets
   * @return Teltaria link, else returns null if not parsed.
   */
  public static Link parseLinkFacets(BFacets linkFacets)
  {   
    // -1 marks a missing facet, so any of the four ids being absent yields null.
    int fromCompId = linkFacets.geti("fromCompId", -1);
    if (fromCompId == -1) return null;
    
    int fromSlotId = linkFacets.geti("fromSlotId", -1);
    if (fromSlotId == -1) return null;
    
    int toCompId = linkFacets.geti("toCompId", -1);
    if (toCompId == -1) return null;
    
    int toSlotId = linkFacets.geti("toSlotId", -1);
    if (toSlotId == -1) return null;

    return new Link( fromCompId, fromSlotId, toCompId, toSlotId);
  }

  /*************************************************************************
  * Generate New Teltaria Component Name
  *************************************************************************/
  public static String newTeltariaComponentName(BComponent comp, String name)
  {
    // max teltaria component name length: 7 chars

    // truncate to max allowed size
    if( name.length() > 7 )  name = name.substring(0, 7);

    // if not in use, we are good to go
    if( comp.getProperty(name)==null ) return name;

    // chop off numeric suffix
    while( name.length() > 1 )
    {
      // Trailing digits are stripped so a new suffix replaces them rather than adding to them, but
      // at least one character is always kept. For example, "ramp12" becomes "ramp".
      int c = name.charAt(name.length()-1);
      if ('0' <= c && c <= '9')
        name = name.substring(0, name.length()-1);
      else
        break;
    }

    // now search for first available suffix
    for ( int suffixLen=1, suffix=1; true; ++suffix )
    {
      // total name length, make sure suffix fully included
      if( suffix >= Math.pow(10,suffixLen))
        suffixLen++;

      // truncate prefix plus suffix so both fit
      int maxPrefixLen = 7 - suffixLen;
      // The prefix shrinks as the suffix grows, keeping the name at 7 characters or fewer. For
      // example, "abcdefg" with suffix 10 gives "abcde10".
      int prefixLen    = Math.min(name.length(), maxPrefixLen);
      String n = name.substring(0, prefixLen) + suffix;
      // The loop only returns once a name is free, trying "ramp1", "ramp2" and so on.
      if ( comp.getProperty(n)==null ) return n;
    }
  }

}
