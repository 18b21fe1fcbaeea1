package com.zenvalia.sedonanet.learn;

import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Settings for one device discovery run. The waitTime facets give an editor range of 0 to 60
 * seconds.
 */
@NiagaraType
@NiagaraProperties(
        {
                @NiagaraProperty(
                        name = "port",
                        type = "int",
                        defaultValue = "1876"
                ),
                @NiagaraProperty(
                        name = "compId",
                        type = "int",
                        defaultValue = "0"
                ),
                @NiagaraProperty(
                        name = "waitTime",
                        type = "int",
                        defaultValue = "10",
                        facets = {
                                @Facet(name = "BFacets.MIN", value = "0"),
                                @Facet(name = "BFacets.MAX", value = "60"),
                                @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"second\")")
                        }
                )
        }
)
public class BTeltariaDeviceDiscoveryPreferences extends BNDiscoveryPreferences {

/*+ ------------------------------------------------------------------------
  |  BEGIN -8<- AUTO GENERATED CODE ======================================
  + ------------------------------------------------------------------------ */

//region Property "port"

  /**
   * Slot for the {@code port} property.
   *
   * @see BTeltariaDeviceDiscoveryPreferences#getPort
   * @see BTeltariaDeviceDiscoveryPreferences#setPort
   */
  public static final Property port = newProperty(0, 1876,null);
  /**
   * Get the {@code port} property.
   *
   * @see BTeltariaDeviceDiscoveryPreferences#port
   */
  public int getPort() {
    return getInt(port);
  }
  /*
   * Set the {@code port} property.
   *
   * @see BTeltariaDeviceDiscoveryPreferences#port
   */
  public void setPort(int v) {
    setInt(port, v, null);
  }

//endregion Property "port"

//region Property "compId"

  /**
   * Slot for the {@code compId} property.
   *
   * @see BTeltariaDeviceDiscoveryPreferences#getCompId
   * @see BTeltariaDeviceDiscoveryPreferences#setCompId
   */
  public static final Property compId = newProperty(0, 0,null);
  /**
   * Get the {@code compId} property.
   *
   * @see BTeltariaDeviceDiscoveryPreferences#compId
   */
  public int getCompId() {
    return getInt(compId);
  }
  /*
   * Set the {@code compId} property.
   *
   * @see BTeltariaDeviceDiscoveryPreferences#compId
   */
  public void setCompId(int v) {
    setInt(compId, v, null);
  }

//endregion Property "compId"

//region Property "waitTime"

  /**
   * Slot for the {@code waitTime} property.
   *
   * @see BTeltariaDeviceDiscoveryPreferences#getWaitTime
   * @see BTeltariaDeviceDiscoveryPreferences#setWaitTime
   */
  public static final Property waitTime = newProperty(0, 10, BFacets.make(BFacets.make(BFacets.make("min", 0), BFacets.make("max", 60)), BFacets.make("units", BUnit.getUnit("second"))));
  /**
   * Get the {@code waitTime} property.
   *
   * @see BTeltariaDeviceDiscoveryPreferences#waitTime
   */
  public int getWaitTime() {
    return getInt(waitTime);
  }
  /*
   * Set the {@code waitTime} property.
   *
   * @see BTeltariaDeviceDiscoveryPreferences#waitTime
   */
  public void setWaitTime(int v) {
    // This setter calls setInt directly, so the 0 to 60 range in the facets is not checked here.
    setInt(waitTime, v, null);
  }

//endregion Property "waitTime"

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTeltariaDeviceDiscoveryPreferences.class);

//endregion Type

/*+ ------------------------------------------------------------------------
  |  END -8<- AUTO GENERATED CODE ========================================
  + ------------------------------------------------------------------------ */

  public Type getDiscoveryLeafType()
  {
    // Each discovered device appears as a BTeltariaDeviceDiscoveryLeaf.
    return BTeltariaDeviceDiscoveryLeaf.TYPE;
  }
}
