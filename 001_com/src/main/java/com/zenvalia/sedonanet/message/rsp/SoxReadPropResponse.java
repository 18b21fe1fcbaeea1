package com.zenvalia.sedonanet.message.rsp;

import com.zenvalia.sedonanet.datatypes.SoxTag;
import com.zenvalia.sedonanet.message.SoxResponse;
import com.tridium.ndriver.datatypes.BIpAddress;

import teltaria.Buf;
import teltaria.Str;
import teltaria.Value;

public class SoxReadPropResponse extends SoxResponse
{
  public int slotId;
  public int typeId;
  public Value value;

  public SoxReadPropResponse( BIpAddress address, SoxTag tag )
  {
    super( address, tag );
  }

  /**
   * <pre>
   * The <tt>readProp</tt> command reads the value of a slot:
   *
   *   readProp 'r'         = replyNum cAddr slotId
   *
   *   readPropResponse     = cmd_replyNum propValue
   *   propValue            = cAddr slotId reflectType value
   * </pre>
   */
  public void fromInputStream( Buf soxMsg ) throws Exception
  {
    compId = soxMsg.u2();
    slotId = soxMsg.u1();
    typeId = soxMsg.u1();
    // Type 'e' values are decoded as strings. If decoding fails, the exception reaches the caller,
    // as for the other types.
    if( typeId == 'e' )
    {
      try
      {
        value = Str.make( "" ).decodeBinary( soxMsg );
      }
      catch( Exception ex )
      {
        // an undecodable string fails the read
        throw ex;
      }
    }
    else
    {
      // Other types decode through their default value; errors here propagate to the caller.
      value = Value.defaultForType( typeId ).decodeBinary( soxMsg );
    }
  }
}
