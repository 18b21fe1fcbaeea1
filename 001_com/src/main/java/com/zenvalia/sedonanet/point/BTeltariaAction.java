package com.zenvalia.sedonanet.point;

import com.zenvalia.sedonanet.OntrolTeltariaUtil;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAction;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import teltaria.Constants;
import teltaria.Value;

/**
 * A Teltaria action. It must be contained in a BTeltariaActionPoint or a
 * BSoxVirtualComponent to be invoked.
 */
@SuppressWarnings("serial")
@NiagaraType
@NiagaraProperty(
  name = "dataType",
  type = "int",
  defaultValue = "0"
)
public class BTeltariaAction extends BAction implements Constants
{
  public static final Property dataType = newProperty(0, 0, null);
  /**
   * Get the data type attribute.
   */
  public int getDataType() { return getInt(dataType); }
  
  /**
   * Set the data type attribute.
   */
  public void setDataType(int v) { setInt(dataType, v, null); }
  
  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BTeltariaAction.class);

  public BTeltariaAction(){}

  public BTeltariaAction(int typeId){ setDataType(typeId); }

  /**
   * Maps the Teltaria data type id to the default argument value. Ids 2 to 4 share the integer form,
   * and 8 and 101 share the string form. Any other id returns null, so getParameterType also
   * returns null.
   */
  public BValue getParameterDefault()
  {
    switch(getDataType())
    {
      case boolId: return BBoolean.DEFAULT;
      case byteId:
      case shortId:
      case intId: return BInteger.DEFAULT;
      case longId: return BLong.DEFAULT;
      case floatId: return BFloat.DEFAULT;
      case doubleId: return BDouble.DEFAULT;
      case bufId:
      case strId: return BString.DEFAULT;
    }
    return null;
  }

  public Type getParameterType(){return getParameterDefault() == null ? null : getParameterDefault().getType();}
  public Type getReturnType(){return null;}

  /**
   * Converts the argument and hands it to the parent, which does the actual invoke. A null
   * argument passes on a null value. Any other kind of parent does nothing and returns null.
   */
  public BValue invoke(BComponent target, BValue arg) throws Exception
  {
    BComponent parent = getParentComponent();
    Value v = null;
    if(arg != null)
    {
      // A BLong goes straight to a Teltaria long. Every other value is converted by the action's
      // data type.
      if(arg instanceof BLong){v = teltaria.Long.make(((BLong)arg).getLong());}
      else {v = OntrolTeltariaUtil.makeTeltariaValue(BStatusValue.make(arg), getDataType());}
    }

    if(parent instanceof BTeltariaActionPoint)
    {
      return ((BTeltariaActionPoint)parent).invoke(target, v);
    }
    else if (parent instanceof BSoxVirtualComponent)
    {
      return ((BSoxVirtualComponent)parent).invokeTeltariaAction(this, v);
    }
    return null;
  }

}
