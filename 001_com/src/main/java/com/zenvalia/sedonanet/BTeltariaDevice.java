package com.zenvalia.sedonanet;

import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.datatypes.BTeltariaIpAddress;
import com.zenvalia.sedonanet.point.BTeltariaPointDeviceExt;
import com.zenvalia.sedonanet.schedule.BTeltariaScheduleDeviceExt;
import com.tridium.ndriver.BNDevice;
import com.tridium.ndriver.comm.NComm;
import com.tridium.ndriver.comm.NLinkMessageFactory;
import com.tridium.ndriver.datatypes.BNUsernameAndPassword;
import com.tridium.ndriver.util.SfUtil;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import teltaria.dasp.DaspSession;

/**
 * BTeltariaDevice is the model for an IP connected Teltaria Device.
 *
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "address",
    type = "BTeltariaIpAddress",
    defaultValue = "new BTeltariaIpAddress(new String(), 1876)",
    flags = Flags.SUMMARY,
    facets = { @Facet("SfUtil.incl()") }
  ),
  @NiagaraProperty(
    name = "usernameAndPassword",
    type = "BNUsernameAndPassword",
    defaultValue = "new BNUsernameAndPassword()",
    flags = Flags.SUMMARY,
    facets = { @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)") }
  ),
  @NiagaraProperty(
    name = "timeSync",
    type = "BTeltariaTimeSync",
    defaultValue = "new BTeltariaTimeSync()"
  ),
  @NiagaraProperty(
    name = "soxClient",
    type = "BSoxClient",
    defaultValue = "new BSoxClient()"
  ),
  @NiagaraProperty(
    name = "points",
    type = "BTeltariaPointDeviceExt",
    defaultValue = "new BTeltariaPointDeviceExt()"
  ),
  @NiagaraProperty(
    name = "schedules",
    type = "BTeltariaScheduleDeviceExt",
    defaultValue = "new BTeltariaScheduleDeviceExt()"
  )
})
public class BTeltariaDevice extends BNDevice
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

/*+ status property. +*/
public static final Property status = newProperty(75, BStatus.ok, SfUtil.incl("ed.ro"));

/*+ address property. +*/
/*@ $com.zenvalia.sedonanet.BTeltariaDevice.address begin. @*/
public static final Property address = newProperty(Flags.SUMMARY, new BTeltariaIpAddress(new String(), 1876), SfUtil.incl());

@SuppressWarnings({ "UnusedDeclaration", "AccessStaticViaInstance" })
public BTeltariaIpAddress getAddress() { return (BTeltariaIpAddress)get(address); }

@SuppressWarnings({ "UnusedDeclaration", "AccessStaticViaInstance" })
public void setAddress(BTeltariaIpAddress v) { set(address, v, null); }
/*@ $com.zenvalia.sedonanet.BTeltariaDevice.address end. @*/

/*+ usernameAndPassword property. +*/
/*@ $com.zenvalia.sedonanet.BTeltariaDevice.usernameAndPassword begin. @*/
public static final Property usernameAndPassword = newProperty(Flags.SUMMARY, new BNUsernameAndPassword(), SfUtil.incl("ed.un"));

@SuppressWarnings({ "UnusedDeclaration", "AccessStaticViaInstance" })
public BNUsernameAndPassword getUsernameAndPassword() { return (BNUsernameAndPassword)get(usernameAndPassword); }

@SuppressWarnings({ "UnusedDeclaration", "AccessStaticViaInstance" })
public void setUsernameAndPassword(BNUsernameAndPassword v) { set(usernameAndPassword, v, null); }
/*@ $com.zenvalia.sedonanet.BTeltariaDevice.usernameAndPassword end. @*/

/*+ timeSync property. +*/
/*@ $com.zenvalia.sedonanet.BTeltariaDevice.timeSync begin. @*/
public static final Property timeSync = newProperty(0, new BTeltariaTimeSync(), null);

@SuppressWarnings({ "UnusedDeclaration", "AccessStaticViaInstance" })
public BTeltariaTimeSync getTimeSync() { return (BTeltariaTimeSync)get(timeSync); }

@SuppressWarnings({ "UnusedDeclaration", "AccessStaticViaInstance" })
public void setTimeSync(BTeltariaTimeSync v) { set(timeSync, v, null); }
/*@ $com.zenvalia.sedonanet.BTeltariaDevice.timeSync end. @*/

/*+ soxClient property. +*/
/*@ $com.zenvalia.sedonanet.BTeltariaDevice.soxClient begin. @*/
public static final Property soxClient = newProperty(0, new BSoxClient(), null);

@SuppressWarnings({ "UnusedDeclaration", "AccessStaticViaInstance" })
public BSoxClient getSoxClient() { return (BSoxClient)get(soxClient); }

@SuppressWarnings({ "UnusedDeclaration", "AccessStaticViaInstance" })
public void setSoxClient(BSoxClient v) { set(soxClient, v, null); }
/*@ $com.zenvalia.sedonanet.BTeltariaDevice.soxClient end. @*/

/*+ points property. +*/
/*@ $com.zenvalia.sedonanet.BTeltariaDevice.points begin. @*/
public static final Property points = newProperty(0, new BTeltariaPointDeviceExt(), null);

@SuppressWarnings({ "UnusedDeclaration", "AccessStaticViaInstance" })
public BTeltariaPointDeviceExt getPoints() { return (BTeltariaPointDeviceExt)get(points); }

@SuppressWarnings({ "UnusedDeclaration", "AccessStaticViaInstance" })
public void setPoints(BTeltariaPointDeviceExt v) { set(points, v, null); }
/*@ $com.zenvalia.sedonanet.BTeltariaDevice.points end. @*/

/*+ schedules property. +*/
/*@ $com.zenvalia.sedonanet.BTeltariaDevice.schedules begin. @*/
public static final Property schedules = newProperty(0, new BTeltariaScheduleDeviceExt(), null);

@SuppressWarnings({ "UnusedDeclaration", "AccessStaticViaInstance" })
public BTeltariaScheduleDeviceExt getSchedules() { return (BTeltariaScheduleDeviceExt)get(schedules); }

@SuppressWarnings({ "UnusedDeclaration", "AccessStaticViaInstance" })
public void setSchedules(BTeltariaScheduleDeviceExt v) { set(schedules, v, null); }
/*@ $com.zenvalia.sedonanet.BTeltariaDevice.schedules end. @*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTeltariaDevice.class);
  
////////////////////////////////////////////////////////////////
// Component lifecycle
////////////////////////////////////////////////////////////////
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void changed(Property p, Context cx)
  {
    // Changes that arrive before the device is running, such as during station load, are ignored.
    // This keeps load from dropping sockets or starting connects.
    if (!isRunning()) return;
    
    // if device being disabled kill any outstanding socket
    if (p == enabled && !getEnabled())
      getSoxClient().disconnect("device disabled");
    
    // if login stuff has changed, kill socket
    if (p == usernameAndPassword)
    {
      // New credentials always force a fresh login. The old session is dropped and a connect
      // attempt starts at once, even if nothing was open.
      getSoxClient().disconnect("credentials changed");
      doPing();
    }

    // if address of device changed, kill any outstanding socket
    if (p == address)
    {
      // The open session's host and port are compared with the newly set address.
      DaspSession session = getSoxClient().getDaspSession();
      if ((session != null) && !session.isClosed())
      {
        // Disconnects only when an open session points at another host or port. With no session,
        // or a closed one, nothing happens and no ping is started.
        if (!getAddress().sameIpAndPort(session.host, session.port))
        {
          getSoxClient().disconnect("ip address changed");
          doPing();
        }
      }
    }
  }
  
  @Override
  public void started() 
  { 
    // Before the station reaches steady state, no connection attempt is made from here.
    if (Sys.atSteadyState())
      doPing();
  }
    
  @Override
  public String toString(Context context) 
  { 
    // Shows the display name and the address joined by "@".
    return getDisplayName(context)+"@"+getAddress(); 
  }
  
////////////////////////////////////////////////////////////////
// Actions / Methods
////////////////////////////////////////////////////////////////
  
  @Override
  public void doPing()
  {
    // Only connects when no connection is operational. An existing connection is not probed again,
    // and pingOk is only called for a device that is currently down.
    daspConnect();
  }
  
  /**
   * {@inheritDoc}
   * Return the BTeltariaNetwork type.
   */
  @Override
  public Type getNetworkType() { return BTeltariaNetwork.TYPE; }

////////////////////////////////////////////////////////////////
// Callbacks
////////////////////////////////////////////////////////////////
  
  /**
   * Establish a connection to the device if none is operational,
   * otherwise mark a down device as ok.
   */
  private void daspConnect()
  {
    // don't try to connect if device or network is disabled
    if (getEnabled() && getNetwork().getEnabled())
    {
      // if no connection exists, start connect thread
      if (!getSoxClient().isOperational())
        getSoxClient().startConnectThread();
      
      // or ping to confirm connectivity
      else if (isDown()) 
        pingOk();
    }
  }
  
  /*
   * Call from soxClient when connection is established
   * to initialize time sync, schedule a schedule update
   * and mark the device ok.
   */
  public void connected() 
  {
    // Time sync is initialized before pingOk, so it is set up by the time the device is reported
    // ok.
    getTimeSync().initialize();

    // schedule next schedule update
    getSchedules().scheduleUpdate(600);

    pingOk();                 // ping/pon device
  }
  
  /*
   * Call from soxClient when a connection is closed.
   * Updates device health with the disconnect reason.
   */
  public void disconnected(String reason)
  { 
    // Health is left alone when the device is disabled or the reason is null. An "unlicensed" last
    // fail cause is kept, not overwritten by the disconnect reason.
    if (getEnabled() && 
        (reason != null) && 
        !getHealth().getLastFailCause().equals("unlicensed"))
      pingFail(reason);
  }

////////////////////////////////////////////////////////////////
// Implementation Methods
////////////////////////////////////////////////////////////////

  public BTeltariaNetwork getTeltariaNetwork() { return (BTeltariaNetwork)getNetwork(); }
  
  // These pass-throughs read the parent network's settings, so all devices on one network share
  // its comm, retry count, timeout and link message factory. The cast fails if the network is not
  // a BTeltariaNetwork.
  public NComm getDaspComm() { return getTeltariaNetwork().daspComm(); }
  public int getRetryCount() { return getTeltariaNetwork().getRetryCount(); }
  public BRelTime getResponseTimeout() { return getTeltariaNetwork().getResponseTimeout(); }
  public NLinkMessageFactory getLinkMessageFactory() 
  { 
    return getTeltariaNetwork().getDaspConfig().getLinkMessageFactory();
  }  
}
