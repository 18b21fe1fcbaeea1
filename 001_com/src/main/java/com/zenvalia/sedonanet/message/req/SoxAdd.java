/*
 * Builds a request to create a component under a parent on the device. The request comes either
 * from explicit ids plus an already encoded config buffer, or from a virtual component whose
 * config slot values are encoded here. toOutputStream writes the 'a' frame with the reply number.
 * modifyResponse turns an add response with a non-positive component id into an error message
 * before the base handling.
 */
package com.zenvalia.sedonanet.message.req;

import com.zenvalia.sedonanet.OntrolTeltariaUtil;
import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.message.SoxTransaction;
import com.zenvalia.sedonanet.message.rsp.SoxAddResponse;
import com.zenvalia.sedonanet.message.rsp.SoxErrorMsg;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;
import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.ndriver.io.TypedOutputStream;

import java.io.OutputStream;

import javax.baja.sys.BValue;

import teltaria.Buf;
import teltaria.Kit;
import teltaria.Slot;
import teltaria.Type;
import teltaria.Value;

public class SoxAdd extends SoxTransaction
{
  public SoxAdd(BSoxClient client, 
                int parentId, 
                int kitId, 
                int typeId, 
                String name, 
                Buf config)
  {
    super(client);
    this.parentId = parentId;
    this.kitId = kitId;
    this.typeId = typeId;
    this.name = name;
    this.configValues = new byte[config.size()];
    // Copies only the first size() bytes of the buffer's backing array, so unused capacity is not
    // sent.
    System.arraycopy(config.bytes, 0, configValues, 0, configValues.length);
   
  }

  public SoxAdd(BSoxClient client, BSoxVirtualComponent comp)
  {
    super(client);

    String compTypeName = comp.getTeltariaTypeName();
    Kit kit = client.getTeltariaKit(compTypeName);
    // Kit and type are both looked up by the component's type name, and the type's slot list
    // decides which values are encoded below.
    Type type = client.getDeviceSchema().type(compTypeName);
    
    this.comp = comp;
    this.name = comp.getComponentName();
    this.parentId = comp.getParentId();
    this.kitId = kit.id;
    this.typeId = type.id;
    
    Buf out = new Buf();
    Slot[] slots = type.slots;
    for(Slot sSlot : slots)
    {
      // Only config slots are encoded, in the type's slot order; other slots are skipped.
      if(!sSlot.isConfig())
      {
        continue;
      }
      BValue val;
      try
      {
        val = comp.get(sSlot.name);
        Value sVal = OntrolTeltariaUtil.toTeltariaValue(val, sSlot.type.id, sSlot.isAsStr());
        sVal.encodeBinary(out);
        
      }
      catch(Exception e)
      {
        // A value that can't be converted fails the add here, before anything is sent.
        e.printStackTrace();
        throw new IllegalArgumentException("can't convert " + sSlot.name + ": " + e.getMessage(), e);
      }
      
    }
    // Trims to the used size of the buffer, as the other constructor does.
    configValues = new byte[out.size()];
    System.arraycopy(out.bytes, 0, configValues, 0, configValues.length);
    
  }
  
  /**
   * A debug string for the message.
   */
  public String identifierString()
  {
    return "compId=" + compId;
  }

  public boolean toOutputStream(OutputStream out)
    throws Exception
  {
    TypedOutputStream to = new TypedOutputStream();
    to.writeUnsigned8('a');
    to.writeUnsigned8(tag.replyNum);
    // Frame layout: 'a', reply number, two-byte parent id, one-byte kit id and type id, the name
    // string, then the config bytes.
    to.writeUnsigned16(parentId);
    to.writeUnsigned8(kitId);
    to.writeUnsigned8(typeId);
    to.writeString(name);
    to.writeByteArray(configValues);
    to.toOutputStream(out);
    to.close();
    return false;
  }
  
  public NMessage modifyResponse(NMessage resp)
  {
    if (resp instanceof SoxAddResponse)
    {
      // A component id of zero or less counts as a failed add; e.g. compId 0 yields a SoxErrorMsg
      // tagged with this transaction in place of the response.
      if(((SoxAddResponse)resp).compId <= 0)
      {
        return new SoxErrorMsg((BIpAddress)getAddress(),
                                 tag,
                                 "received invalid compId in soxAdd response = " +((SoxAddResponse)resp).compId);
      }
    }
      
    return super.modifyResponse(resp);
  }
 
  
  /**
   * Set only by the virtual-component constructor; it stays null when the request is built from
   * raw ids.
   */
  public BSoxVirtualComponent comp = null;
  
  int parentId;   
  int kitId;
  int typeId;
  String name;
  byte[] configValues;
 
}
