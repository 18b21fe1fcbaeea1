package com.zenvalia.sedonanet.point;

import com.zenvalia.sedonanet.BTeltariaDevice;
import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.datatypes.BSoxComponent;
import com.zenvalia.sedonanet.learn.BTeltariaPointDiscoveryGroup;
import com.zenvalia.sedonanet.learn.BTeltariaPointDiscoveryPreferences;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.ndriver.point.BNPointDeviceExt;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(
  name = "discoveryPreferences",
  type = "BTeltariaPointDiscoveryPreferences",
  defaultValue = "new BTeltariaPointDiscoveryPreferences()",
  override = true
)

public class BTeltariaPointDeviceExt extends BNPointDeviceExt
{
  public static final Property discoveryPreferences = newProperty(0, new BTeltariaPointDiscoveryPreferences(), null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTeltariaPointDeviceExt.class);

  /**
   * These types bind this device extension to the Teltaria device, its point folders and its proxy
   * extensions.
   */
  public Type getDeviceType()      { return BTeltariaDevice.TYPE; } 
  public Type getPointFolderType() { return BTeltariaPointFolder.TYPE; } 
  public Type getProxyExtType()    { return BTeltariaProxyExt.TYPE; }

  /**
   * The preferences are ignored. The result is always one root group for the device's app
   * component, built on its sox client. The parent device must be a BTeltariaDevice.
   */
  @Override
  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences preferences) throws Exception
  {
    BTeltariaDevice device = (BTeltariaDevice)getDevice();
    BSoxClient client = device.getSoxClient();
    BSoxComponent appComp = client.appComp;
    BTeltariaPointDiscoveryGroup rootObj = new BTeltariaPointDiscoveryGroup(client, appComp);

    return new BINDiscoveryObject[] {rootObj};
  }
}
