/*
 * Holds one component's tree data: kit and type ids, name, parent id, permissions and child ids.
 * The data is either parsed from a 't' reply, which must echo 't' or the parse fails, or copied in
 * from known values by setFields.
 */
package com.zenvalia.sedonanet.message.rsp;

import com.zenvalia.sedonanet.datatypes.BSoxComponent;
import com.zenvalia.sedonanet.datatypes.SoxTag;
import com.zenvalia.sedonanet.message.SoxResponse;
import com.tridium.ndriver.datatypes.BIpAddress;

import teltaria.Buf;

public class SoxReadCompTreeResponse extends SoxResponse
{
  public int kitId;
  public int typeId;
  public String name;
  public int parent;
  public int permissions;
  public int[] children;

  public BSoxComponent comp;


  public SoxReadCompTreeResponse(BIpAddress address, SoxTag tag)
  {
    super( address, tag );
  }

  /**
   * Parse 't' message
   */
  public void fromInputStream(Buf soxMsg)
    throws Exception
  {
    compId = soxMsg.u2();
    int what = soxMsg.u1();
    if(what != 't') throw new Exception("asked for 't' but received " + what);
    kitId = soxMsg.u1();
    typeId = soxMsg.u1();
    name = soxMsg.str();
    parent = soxMsg.u2();
    permissions = soxMsg.u1();
    // The child count is one byte, so a reply lists at most 255 children, each given as a 16-bit
    // id.
    children = new int[soxMsg.u1()];
    for( int i=0; i<children.length; i++ ) children[i] = soxMsg.u2();
  }

  /**
   * Copies the tree fields from values already known.
   */
  public void setFields( int _kit, int _type, String _name, int _parent, int _perms, int[] _children )
  {
    kitId = _kit;
    typeId = _type;
    // Copies the name and the children array, so later changes to the caller's array do not reach
    // this response. Both _name and _children must be non-null.
    name = new String(_name);
    parent = _parent;
    permissions = _perms;
    children = new int[ _children.length ];
    for( int i=0; i<_children.length; i++ ) children[i]=_children[i];
  }

}
