package com.zenvalia.sedonanet;

import com.zenvalia.sedonanet.comm.BDaspCommConfig;
import com.zenvalia.sedonanet.comm.DaspLinkLayer;
import com.zenvalia.sedonanet.datatypes.BTeltariaIpAddress;
import com.zenvalia.sedonanet.learn.BTeltariaDeviceDiscoveryLeaf;
import com.zenvalia.sedonanet.learn.BTeltariaDeviceDiscoveryPreferences;
import com.zenvalia.sedonanet.point.BSoxTuningPolicyMap;
import com.tridium.ndriver.BNNetwork;
import com.tridium.ndriver.comm.NComm;
import com.tridium.ndriver.discover.BINDiscoveryHost;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryJob;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.ndriver.poll.BNPollScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.baja.control.trigger.BDailyTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.driver.BDevice;
import javax.baja.license.Feature;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BDaysOfWeekBits;

import teltaria.Env;
import teltaria.dasp.DiscoveredNode;

/**
 * BTeltariaNetwork is the model for one or more Teltaria devices networked 
 * over an IP wire.
 *
 */
@NiagaraType
@NiagaraProperties({
  // BRelTime.make takes milliseconds, so the timeout ranges from 3 s to 60 s and defaults to the
  // minimum.
  @NiagaraProperty(
    name = "responseTimeout",
    type = "BRelTime",
    defaultValue = "BRelTime.make(3000L)",
    facets = {
      @Facet(name = "BFacets.MIN", value = "BRelTime.make(3000L)"),
      @Facet(name = "BFacets.MAX", value = "BRelTime.make(60000L)")
    }
  ),
  @NiagaraProperty(
    name = "retryCount",
    type = "int",
    defaultValue = "0"
  ),
  @NiagaraProperty(
    name = "pollScheduler",
    type = "BNPollScheduler",
    defaultValue = "new BNPollScheduler()"
  ),
  @NiagaraProperty(
    name = "daspConfig",
    type = "BDaspCommConfig",
    defaultValue = "new BDaspCommConfig()"
  ),
  @NiagaraProperty(
    name = "timeSyncTrigger",
    type = "BTimeTrigger",
    defaultValue = "new BTimeTrigger(BDailyTriggerMode.make(BTime.make(2,0,0), BDaysOfWeekBits.DEFAULT, BRelTime.makeMinutes(10)))"
  ),
  @NiagaraProperty(
    name = "discoveryPreferences",
    type = "BNDiscoveryPreferences",
    defaultValue = "new BTeltariaDeviceDiscoveryPreferences()",
    flags = Flags.HIDDEN
  ),
  @NiagaraProperty(name = "teltariaHome", type = "BString", defaultValue = "BString.DEFAULT")
})
@NiagaraActions({
  @NiagaraAction(
    name = "submitDiscoveryJob",
    defaultValue = "new BTeltariaDeviceDiscoveryPreferences()",
    parameterType = "BNDiscoveryPreferences",
    returnType = "BOrd",
    flags = Flags.HIDDEN
  ),
  @NiagaraAction(name = "syncTime")
})
public class BTeltariaNetwork extends BNNetwork implements BINDiscoveryHost
{

  /*+ tuningPolicies property. +*/
  public static final Property tuningPolicies = newProperty(0, new BSoxTuningPolicyMap(), null);
   
///////////////////////////////////////////////////////////////////////////
// Properties
///////////////////////////////////////////////////////////////////////////

/*+
responseTimeout property.
+*/
/*$ responseTimeout begin $*/
public static final Property responseTimeout = newProperty(0, BRelTime.make(3000L), BFacets.make(BFacets.make("min", BRelTime.make(3000L)), BFacets.make("max", BRelTime.make(60000L))));

public BRelTime getResponseTimeout() { return (BRelTime)get(responseTimeout); }

public void setResponseTimeout(BRelTime v) { set(responseTimeout, v, null); }
/*$ responseTimeout end $*/

/*+
  retryCount property.
+*/
/*$ retryCount begin $*/
public static final Property retryCount = newProperty(0, 0, null);

public int getRetryCount() { return getInt(retryCount); }
public void setRetryCount(int v) { setInt(retryCount, v, null); }
/*$ retryCount end $*/

/*+
  pollScheduler property.
+*/
/*$ pollScheduler begin $*/
public static final Property pollScheduler = newProperty(0, new BNPollScheduler(), null);

public BNPollScheduler getPollScheduler() { return (BNPollScheduler)get(pollScheduler); }
public void setPollScheduler(BNPollScheduler v) { set(pollScheduler, v, null); }
/*$ pollScheduler end $*/

/*+
  daspConfig property.
+*/
/*$ daspConfig begin $*/
public static final Property daspConfig = newProperty(0, new BDaspCommConfig(), null);

public BDaspCommConfig getDaspConfig() { return (BDaspCommConfig)get(daspConfig); }
public void setDaspConfig(BDaspCommConfig v) { set(daspConfig, v, null); }
/*$ daspConfig end $*/

/*+
  timeSyncTrigger property.
+*/
/*$ timeSyncTrigger begin $*/
public static final Property timeSyncTrigger = newProperty(0, new BTimeTrigger(BDailyTriggerMode.make(BTime.make(2,0,0), BDaysOfWeekBits.DEFAULT, BRelTime.makeMinutes(10))), null);

public BTimeTrigger getTimeSyncTrigger() { return (BTimeTrigger)get(timeSyncTrigger); }
public void setTimeSyncTrigger(BTimeTrigger v) { set(timeSyncTrigger, v, null); }
/*$ timeSyncTrigger end $*/

/*+
  discoveryPreferences property.
+*/
/*$ discoveryPreferences begin $*/
public static final Property discoveryPreferences = newProperty(Flags.HIDDEN, new BTeltariaDeviceDiscoveryPreferences(), null);

public BNDiscoveryPreferences getDiscoveryPreferences() { return (BNDiscoveryPreferences)get(discoveryPreferences); }
public void setDiscoveryPreferences(BNDiscoveryPreferences v) { set(discoveryPreferences, v, null); }
/*$ discoveryPreferences end $*/

/*+
  teltariaHome property.
+*/
/*$ teltariaHome begin $*/
public static final Property teltariaHome = newProperty(0, BString.DEFAULT, null);

public String getTeltariaHome() { return getString(teltariaHome); }
public void setTeltariaHome(String v) { setString(teltariaHome, v, null); }
/*$ teltariaHome end $*/

/*+
 submitDiscoveryJob action.
+*/
/*$ submitDiscoveryJob begin $*/
public static final Action submitDiscoveryJob = newAction(Flags.HIDDEN, new BTeltariaDeviceDiscoveryPreferences(), null);

public BOrd submitDiscoveryJob(BNDiscoveryPreferences parameter) { return (BOrd)invoke(submitDiscoveryJob, parameter, null); }
/*$ submitDiscoveryJob end $*/
  
//////////////////////////////////////////////////////////////////////////
// Actions
//////////////////////////////////////////////////////////////////////////

/*+
 syncTime action.
+*/
/*$ syncTime begin $*/
public static final Action syncTime = newAction(0, null);

public void syncTime() { invoke(syncTime, null, null); }
/*$ syncTime end $*/
  

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /*+
  network type.
+*/
/*$ type begin $*/
public Type getType() { return TYPE; }

public static final Type TYPE = Sys.loadType(BTeltariaNetwork.class);
/*$ type end $*/

//////////////////////////////////////////////////////////////////////////
// Implementation
//////////////////////////////////////////////////////////////////////////

  public @Override void started() 
    throws Exception 
  { 
    // Skips setup while the network is not running.
    if (!isRunning()) return;

    // Teltaria home must exist as a directory. Otherwise the network goes into config fault and
    // returns before the time sync link, the preference reset and the def scan. All def lookups
    // then return null.
    File f = Env.home;
    if (f.exists() && f.isDirectory())
    {
      setTeltariaHome(f.getAbsolutePath());
      getLogger().info("Teltaria home found @ "+getTeltariaHome());
    }
    else
    {
      configFatal("Teltaria home doesn't exist at "+f.getAbsolutePath());
      getLogger().severe(getFaultCause()); 
      return;
    }
    
    // Links the trigger's fireTrigger to this network's syncTime action, so each firing of
    // timeSyncTrigger (by default daily at 02:00) runs doSyncTime across all Teltaria devices.
    add(null, new BLink(getTimeSyncTrigger().getOrdInSession(), "fireTrigger", "syncTime", true), Flags.TRANSIENT);
   
    // Reset on every start so the discovery prompt is shown again even if the user dismissed it
    // before.
    getDiscoveryPreferences().setDoNotAskAgain(false);
    
    initDefs();
  }

  // When network properties are changed
  @Override
  public void changed(Property p, Context context) 
  { 
    // Changes before running are ignored. Only status is passed on, so the dasp config's comm
    // status tracks the network's.
    if (!isRunning()) return;

    // propagate any changes to daspConfig comm status property
    if (p == status) getDaspConfig().statusUpdate();
  }

// Field Editor, WB View Defs
////////////////////////////////////////////////////////////////////////////
  
  // init and store field editor defs as name/class-name
  private HashMap<String, String> fieldEditorDefs = new HashMap<>();
  // Filled only by initDefs. Keys are the text between the "teltaria." prefix and the "#agent"
  // suffix, or the platform identifier for tools.
  private HashMap<String, String> wbViewDefs = new HashMap<>();
  private HashMap<String, ArrayList<String>> extraTeltariaTools = new HashMap<>();
  
  
  private void initDefs()
  {
     for (String def : Sys.getRegistry().getDefs())
     {
        String defVal = Sys.getRegistry().getDef(def);
        // Example: "teltaria.foo.Bar#agent" gives qName "foo.Bar", which has a dot and goes to
        // fieldEditorDefs. "teltaria.Bar#agent" gives "Bar", which goes to wbViewDefs. A qName whose
        // only dot is its first character also counts as a view.
        if (def.startsWith("teltaria.") && def.endsWith("#agent"))
        {
           // 9 is length of "teltaria." 6 is length "#agent"
           final String qName = def.substring(9, (def.length() - 6));
           if (qName.indexOf(".") > 0)
              fieldEditorDefs.put(qName, defVal);
           else
              wbViewDefs.put(qName, defVal);
        }
        // Example: "abc#teltariaTool" gives platform "abc". Several defs for one platform build up
        // in a single list, in registry order.
        if (def.endsWith("#teltariaTool"))
        {
           // 13 is length of "#teltariaTool"
           final String platformIdentifier = def.substring(0, (def.length() - 13));
           final ArrayList<String> toolsRecord = extraTeltariaTools.get(platformIdentifier);
           if (toolsRecord == null)
           {
              final ArrayList<String> tools = new ArrayList<>();
              tools.add(defVal);
              extraTeltariaTools.put(platformIdentifier, tools);
           }
           else
              toolsRecord.add(defVal);
        }
     }
  }
  
  // Returns null for an unknown qName, or when initDefs has not run.
  public String getFieldEditorName(String qName)
  {
     return fieldEditorDefs.get(qName);
  }
  
  public String getWbViewName(String qName)
  {
     return wbViewDefs.get(qName);
  }

  // This is the map's live key set, not a copy, and it is empty until initDefs has run.
  public Set<String> getWbViewNames()
  {
     return wbViewDefs.keySet();
  }

  public ArrayList<String> getTeltariaToolsForPlatform(String platformIdentifier)
  {
     return extraTeltariaTools.get(platformIdentifier);
  }


  @Override
  public String getNetworkName() { return "teltariaNetwork"; }
  
  @Override
  public Type getDeviceFolderType() { return BTeltariaDeviceFolder.TYPE; }    
  
  @Override
  public Type getDeviceType() { return BTeltariaDevice.TYPE; }    
  
//////////////////////////////////////////////////////////////////////////
// Discovery
//////////////////////////////////////////////////////////////////////////


  /**
   * {@inheritDoc}
   */
  @Override
  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) throws Exception
  {
    // Any preferences object that is not a BTeltariaDeviceDiscoveryPreferences fails here with a
    // ClassCastException.
    BTeltariaDeviceDiscoveryPreferences p = (BTeltariaDeviceDiscoveryPreferences)prefs;

    DaspLinkLayer linkLayer = (DaspLinkLayer)daspComm().getLinkLayer();
    
    DiscoveredNode[] discoveredNodes = 
      linkLayer.discoverDevices(prefs.getJob(), p.getPort(), p.getWaitTime());

    int count = discoveredNodes.length;
    if (count > 0)
    {
      BINDiscoveryObject[] discoveredDevices = new BINDiscoveryObject[count];
      for (int i = 0; i < count; i++)
      {
        BTeltariaDeviceDiscoveryLeaf leaf = new BTeltariaDeviceDiscoveryLeaf();
        // Each leaf uses the port the discovery ran on, not one reported by the node.
        leaf.setAddress(new BTeltariaIpAddress(discoveredNodes[i].addr(), p.getPort()));
        leaf.setPlatformId(discoveredNodes[i].platformId());
        
        discoveredDevices[i] = leaf;
      }
      return discoveredDevices;
    }
    // When no nodes are found, callers get null, not an empty array.
    return null;
  }

  /**
   * Start a device discovery job.
   */
  public BOrd doSubmitDiscoveryJob(BNDiscoveryPreferences preferences) 
  {
    // persist user input
    setDiscoveryPreferences((BTeltariaDeviceDiscoveryPreferences)preferences.newCopy());
    // create the job, passing in the same prefs
    BNDiscoveryJob job = new BNDiscoveryJob(this);
    // The persisted property holds a copy. Changes the job makes to these preferences never reach
    // the stored ones.
    job.setDiscoveryPreferences(preferences);
    // start the job
    return job.submit(null);
  }

  // Implementation Methods
  ////////////////////////////////////////////////////////////////

  public NComm daspComm() { return getDaspConfig().comm(); }

  public void doSyncTime(Context cx)
  {
    // Only BTeltariaDevice instances are synced. Any other device type returned by getDevices is
    // skipped. Each sync runs through the device's own timeSync component.
    for (BDevice dev : getDevices()) 
      if (dev instanceof BTeltariaDevice) 
        ((BTeltariaDevice)dev).getTimeSync().invoke(BTeltariaTimeSync.syncTime, null);
  }

  @Override
  public Feature getLicenseFeature() {
      // The license feature is looked up by vendor "ontrol" and feature "ontSed".
      return Sys.getLicenseManager().getFeature("ontrol", "ontSed");
  }
}
