package com.zenvalia.sedonanet.learn;

import com.zenvalia.sedonanet.BTeltariaDevice;
import com.zenvalia.sedonanet.datatypes.BTeltariaIpAddress;
import com.tridium.ndriver.discover.BNDiscoveryLeaf;
import com.tridium.ndriver.util.SfUtil;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * One discovery row for a Teltaria device. Both properties carry the SfUtil.incl() facet.
 */
@NiagaraType
@NiagaraProperties(

        {
                @NiagaraProperty(
                        name = "address",
                        type = "BTeltariaIpAddress",
                        defaultValue = "new BTeltariaIpAddress()",
                        facets = {@Facet(value = "SfUtil.incl()")}
                ),
                @NiagaraProperty(
                        name = "platformId",
                        type = "String",
                        defaultValue = "\"\"",
                        facets = {@Facet(value = "SfUtil.incl()")}
                )

        }
)
public class BTeltariaDeviceDiscoveryLeaf extends BNDiscoveryLeaf {

/*+ ------------------------------------------------------------------------
  |  BEGIN -8<- AUTO GENERATED CODE ======================================
  + ------------------------------------------------------------------------ */

//region Property "address"

  /**
   * Slot for the {@code address} property.
   *
   * @see BTeltariaDeviceDiscoveryLeaf#getAddress
   * @see BTeltariaDeviceDiscoveryLeaf#setAddress
   */
  public static final Property address = newProperty(0, new BTeltariaIpAddress(), SfUtil.incl());
  /**
   * Get the {@code address} property.
   *
   * @see BTeltariaDeviceDiscoveryLeaf#address
   */
  public BTeltariaIpAddress getAddress() {
    return (BTeltariaIpAddress)get(address);
  }
  /*
   * Set the {@code address} property.
   *
   * @see BTeltariaDeviceDiscoveryLeaf#address
   */
  public void setAddress(BTeltariaIpAddress v) {
    set(address, v, null);
  }

//endregion Property "address"

//region Property "platformId"

  /**
   * Slot for the {@code platformId} property.
   *
   * @see BTeltariaDeviceDiscoveryLeaf#getPlatformId
   * @see BTeltariaDeviceDiscoveryLeaf#setPlatformId
   */
  public static final Property platformId = newProperty(0, "", SfUtil.incl());
  /**
   * Get the {@code platformId} property.
   *
   * @see BTeltariaDeviceDiscoveryLeaf#platformId
   */
  public String getPlatformId() {
    return getString(platformId);
  }
  /*
   * Set the {@code platformId} property.
   *
   * @see BTeltariaDeviceDiscoveryLeaf#platformId
   */
  public void setPlatformId(String v) {
    setString(platformId, v, null);
  }

//endregion Property "platformId"

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTeltariaDeviceDiscoveryLeaf.class);

//endregion Type

/*+ ------------------------------------------------------------------------
  |  END -8<- AUTO GENERATED CODE ========================================
  + ------------------------------------------------------------------------ */

  @Override
  public TypeInfo[] getValidDatabaseTypes()
  {
    // Only a BTeltariaDevice can be created from this row.
    return new TypeInfo[] { BTeltariaDevice.TYPE.getTypeInfo() };
  }

  @Override
  public String getDiscoveryName()
  {
    return "TeltariaDevice";
  }

  /** Copies discovered device settings onto target device. */
  @Override
  public void updateTarget(BComponent target)
  {
    // The cast throws unless target is a BTeltariaDevice. Only the address is copied; platformId is
    // not applied to the device.
    BTeltariaDevice dev = (BTeltariaDevice)target;
    dev.getAddress().copyFrom(getAddress());
  }

  /** return true if the target device settings are the same as the discovered properties */
  @Override
  public boolean isExisting(BComponent target)
  {
    if (target instanceof BTeltariaDevice){
      BTeltariaDevice dev = (BTeltariaDevice)target;
      // A device counts as already present when its address matches through sameDevice; platformId
      // plays no part.
      return dev.getAddress().sameDevice(getAddress());
    }
    return false;
  }
}
