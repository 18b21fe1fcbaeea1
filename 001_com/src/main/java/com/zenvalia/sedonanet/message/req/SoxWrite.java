/*
 * Builds the SOX 'w' request that writes one value into one slot of a component. The value can be
 * a Teltaria value given directly or a native value. The native value is converted through the
 * client each time the frame is written and replaces val. The proxy constructor takes both the
 * component and the write slot from the proxy extension.
 */
package com.zenvalia.sedonanet.message.req;

import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.message.SoxTransaction;
import com.zenvalia.sedonanet.point.BTeltariaProxyExt;

import java.io.OutputStream;

import javax.baja.sys.BValue;

import teltaria.Buf;
import teltaria.Value;

/**
 * SOX write 'w' message
 */
public class SoxWrite extends SoxTransaction
{
  int slotId;
  Value val;
  BValue writeValue;  // native
  public  BTeltariaProxyExt proxyExt;

  public SoxWrite( BSoxClient client, BTeltariaProxyExt proxyExt, BValue  writeValue )
  {
    super( client );
    compId = proxyExt.getCompId();
    slotId = proxyExt.getWriteSlotId();
    this.writeValue = writeValue;
    this.proxyExt = proxyExt;
  }

  public SoxWrite( BSoxClient client, int compId, int slotId, BValue value )
  {
    super( client );
    this.compId = compId;
    this.slotId = slotId;
    writeValue = value;
  }

  public SoxWrite( BSoxClient client, int compId, int slotId, teltaria.Value val )
  {
    super( client );
    this.compId = compId;
    this.slotId = slotId;
    this.val = val;
  }

  @Override
  public String identifierString() { return "addr=" + compId + "." + slotId + ", sedval=" + val + ", nval=" + writeValue; }

  @Override
  protected boolean compInfoNeeded() { return true; }

  public boolean toOutputStream( OutputStream out ) throws Exception
  {
    // A negative slot id, such as one the proxy reports for its write slot, stops the write before
    // any bytes are produced.
    if( slotId < 0 )
      throw new Exception( "bad slot id");

    // The conversion happens when the frame is written rather than in the constructor, so it uses
    // the client's view of the slot at send time.
    if( writeValue != null )
      val = client.toTeltariaValue( compId, slotId, writeValue );

    // Neither a native nor a Teltaria value is available, so nothing is sent.
    if( val == null )
      throw new Exception( "value for soxWrite is null. ");

    Buf buf = new Buf();
    {
      // Layout is the command byte, the reply number, the 16-bit component id, the 8-bit slot id,
      // and then the value's own binary encoding.
      buf.u1( 'w' ); // cmd
      buf.u1( tag.replyNum );
      buf.u2( compId );
      buf.u1( slotId );
      val.encodeBinary( buf );
    }

    buf.writeTo( out );
    return false;
  }
}
