/*
 * Proxy extension for overrider points, which write a value to one slot and read it back from the
 * slot before it. When started on a writable parent point, it makes the "fallback" slot read-only
 * and hides "set". A boolean parent is read as a BStatusBoolean but written as a BStatusEnum: true
 * becomes ordinal 1, false becomes 0, and a null proxy status becomes "auto". Every type test
 * checks the class of the parent point's out status value.
 */
package com.zenvalia.sedonanet.point;

import javax.baja.control.BControlPoint;
import javax.baja.control.BIWritablePoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
/**
 * Proxy extension for a Teltaria overrider point.
 */
public class BTeltariaOverriderProxyExt extends BTeltariaProxyExt
{

  public Type getType(){ return TYPE; }
  public static final Type TYPE = Sys.loadType(BTeltariaOverriderProxyExt.class);

  public void started() throws Exception
  {
    super.started();
    BControlPoint parentPoint = getParentPoint();

    if(parentPoint != null && parentPoint instanceof BIWritablePoint)
    {
      // Both slots are looked up by name, so this relies on the writable point having slots called
      // fallback and set.
      parentPoint.setFlags(parentPoint.getSlot("fallback"), Flags.READONLY);
      parentPoint.setFlags(parentPoint.getSlot("set"), Flags.HIDDEN);
    }
  }

  @Override
  public void checkStatusValueTypes()
  {
    // The read and write values differ in type for a boolean point, so the single write value can
    // carry the three states true, false and auto.
    if(isBool())
    {
      set(readValue,  (BStatusValue) BStatusBoolean.TYPE.getInstance());
      set(writeValue,  (BStatusValue) BStatusEnum.TYPE.getInstance());
    }
    else {super.checkStatusValueTypes();}
  }

  // A null proxy value is written to the device as the "auto" value.
  protected void convertProxyToDevice(BStatusValue proxyValue, BStatusValue deviceValue)
  {
    // A null status releases the override: the matching auto constant is copied in. A point that
    // is none of the three kinds leaves deviceValue unchanged.
    if (proxyValue.getStatus().isNull())
    {
      if(isNumeric()) deviceValue.copyFrom(autoNumeric);
      else if(isEnum()) deviceValue.copyFrom(autoEnum);
      else if(isBool()) deviceValue.copyFrom(autoBool);
    }
    else if(isBool())
    {
      // Example: a true proxy value writes enum ordinal 1, and false writes 0.
      if(((BStatusBoolean)proxyValue).getBoolean()) deviceValue.copyFrom(trueBool);
      else deviceValue.copyFrom(falseBool);
    }
    else super.convertProxyToDevice(proxyValue, deviceValue);
  }

  // The write slot directly follows the read slot.
  public int getWriteSlotId()
  {
    // Example: address "5.3" gives write slot 4, while an unparsed slot id stays -1 instead of
    // turning into 0.
    if(getSlotId() == -1) return -1;
    else return  getSlotId() + 1;
  }
  private boolean isBool()
  {
    return getParentPoint().getOutStatusValue() instanceof BStatusBoolean;
  }
  private boolean isEnum()
  {
    return getParentPoint().getOutStatusValue() instanceof BStatusEnum;
  }
  private boolean isNumeric()
  {
    return getParentPoint().getOutStatusValue() instanceof BStatusNumeric;

  }
  /**
   * These shared constants are only copied from and never changed. Auto is NaN for a numeric
   * point, ordinal -1 for an enum point and ordinal 2 for a boolean point.
   */
  private static BStatusNumeric autoNumeric = new BStatusNumeric(Double.NaN);
  private static BStatusEnum autoEnum = new BStatusEnum(BDynamicEnum.make(-1));
  private static BStatusEnum falseBool = new BStatusEnum(BDynamicEnum.make(0));
  private static BStatusEnum trueBool = new BStatusEnum(BDynamicEnum.make(1));
  private static BStatusEnum autoBool = new BStatusEnum(BDynamicEnum.make(2));

}
