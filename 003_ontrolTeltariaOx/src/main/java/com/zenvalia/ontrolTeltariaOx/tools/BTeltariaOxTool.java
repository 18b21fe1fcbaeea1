/*
 * Base for the device tools, whose first selection resolves the device's platform service over SOX
 * and builds the ScreenInfo. It caches both in fields that subclasses read after calling
 * super.selected(). ScreenInfo records whether the device is an ORION and its orientation, and it
 * also seeds the local image directories.
 */
package com.zenvalia.ontrolTeltariaOx.tools;

import com.zenvalia.ontrolTeltariaOx.datatypes.ScreenInfo;
import com.zenvalia.ontrolTeltariaOx.util.OntOxImageUtil;
import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.ui.tools.BTeltariaTool;
import com.zenvalia.sedonanet.virtual.BTeltariaGateway;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  - retrieve reference to platform service and cache in member variable 'plat';
 */

@NiagaraType
public abstract class BTeltariaOxTool
  extends BTeltariaTool
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTeltariaOxTool.class);

  BSoxVirtualComponent  plat;
  ScreenInfo            screenInfo;

  public void selected() throws Exception
  {
    // A null screenInfo means setup has not yet succeeded; a failed lookup returns with it still
    // null, so the next selection tries again.
    if (screenInfo == null) {
      try {
        BOrd platOrd = (BOrd)client.invoke(BSoxClient.queryService, BString.make("sys::PlatformService"));
        BTeltariaGateway gateway = client.getTeltariaGateway();
        BComponentSpace space = gateway.getVirtualSpace();
        plat = (BSoxVirtualComponent)platOrd.get(space.getRootComponent());
      } catch (Exception e) {
        info("Unable to access platfrom service in device");
        e.printStackTrace();
        return;
      }
      plat.lease();      
      // Decided by the platform id prefix. Every other device is treated as R-ION and is always
      // landscape.
      boolean isOrion = client.getPlatformId().toLowerCase().startsWith("ontrol-orion");
      boolean isLandscape = true;
      if (isOrion) {
        // A true screenOrientation value is read as portrait.
        isLandscape = !((BBoolean)plat.get("screenOrientation")).getBoolean();      
      }
      screenInfo = new ScreenInfo(isOrion, isLandscape);      
      OntOxImageUtil.makeDirectories(screenInfo);
    }
    info("Connected to " + (screenInfo.isOrion ? "ORION" : "R-ION") + " device.\n");
  }
}
