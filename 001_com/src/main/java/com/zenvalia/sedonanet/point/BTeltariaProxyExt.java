/*
 * Proxy extension that binds a control point to one slot of a remote component through the
 * device's sox client, using the address form "compId.slotId". It registers with the client under
 * its component id when it starts and again when its address changes. While subscribed, it either
 * polls through the network's poll scheduler or, under event tuning, subscribes over sox and
 * resubscribes on a repeating clock ticket. Component updates come in through compChanged, which
 * filters by component, slot and the config/runtime mask before updating the read value. The
 * parsed ids and the mask are cached in fields, and reset clears them on an address change.
 */
package com.zenvalia.sedonanet.point;

import com.zenvalia.sedonanet.BTeltariaDevice;
import com.zenvalia.sedonanet.BTeltariaNetwork;
import com.zenvalia.sedonanet.OntrolTeltariaUtil;
import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.datatypes.BPropertyInfo;
import com.zenvalia.sedonanet.datatypes.BSoxComponent;
import com.tridium.driver.util.DrUtil;
import com.tridium.ndriver.point.BNProxyExt;
import com.tridium.ndriver.poll.BINPollable;
import com.tridium.ndriver.util.SfUtil;

import javax.baja.driver.point.BReadWriteMode;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Action;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import teltaria.Slot;

@NiagaraType
@NiagaraProperties(
{
        @NiagaraProperty(
                name = "status",
                type = "BStatus",
                defaultValue = "BStatus.ok",
                flags = Flags.TRANSIENT | Flags.READONLY,
                override = true
        ),
        @NiagaraProperty(
                name = "faultCause",
                type = "String",
                defaultValue = "new String()",
                facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_READONLY)"),
                flags = Flags.TRANSIENT | Flags.READONLY,
                override = true
        ),
        @NiagaraProperty(
                name = "enabled",
                type = "boolean",
                defaultValue = "true",
                facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)"),
                override = true
        ),
        @NiagaraProperty(
                name = "address",
                type = "String",
                defaultValue = "new String()",
                facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)")
        ),
        @NiagaraProperty(
                name = "pollFrequency",
                type = "BPollFrequency",
                defaultValue = "BPollFrequency.make(BPollFrequency.NORMAL)"
        ),
        @NiagaraProperty(
                name = "propertyInfo",
                type = "BPropertyInfo",
                defaultValue = "new BPropertyInfo()",
                flags = Flags.SUMMARY | Flags.TRANSIENT | Flags.READONLY
        ),
})
@NiagaraAction(
        name = "repeatSoxSubscribe"
)

public class BTeltariaProxyExt extends BNProxyExt implements BINPollable
{
  public static final Property status = newProperty(Flags.TRANSIENT | Flags.READONLY, BStatus.ok, null);
  public static final Property faultCause = newProperty(Flags.TRANSIENT | Flags.READONLY, new String(), SfUtil.incl(SfUtil.MGR_EDIT_READONLY));
  public static final Property enabled = newProperty(0, true, SfUtil.incl(SfUtil.MGR_EDIT));
  public static final Property address = newProperty(0, new String(), SfUtil.incl(SfUtil.MGR_EDIT));

  /**
   * Get the address property.
   */
  public String getAddress() { return getString(address); }

  /**
   * Set the address property.
   * Null is not allowed but is not checked for.
   */
  public void setAddress(String v) { setString(address, v, null); }

  /**
   * Slot:pollFrequency
   */
  public static final Property pollFrequency = newProperty(0, BPollFrequency.make(BPollFrequency.NORMAL), null);

  /**
   * Get the pollFrequency property.
   * @see BTeltariaProxyExt#pollFrequency
   */
  public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }

  /**
   * Set the pollFrequency property.
   * Null is not allowed but is not checked for.
   * @see BTeltariaProxyExt#pollFrequency
   */
  public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }

  /**
   * Slot:propertyInfo
   */
  public static final Property propertyInfo = newProperty(Flags.SUMMARY | Flags.TRANSIENT | Flags.READONLY, new BPropertyInfo(), null);

  /**
   * Get the propertyInfo property.
   * @see BTeltariaProxyExt#propertyInfo
   */
  public BPropertyInfo getPropertyInfo() { return (BPropertyInfo)get(propertyInfo); }

  /**
   * Set the propertyInfo property.
   * Null is not allowed but is not checked for.
   * @see BTeltariaProxyExt#propertyInfo
   */
  public void setPropertyInfo(BPropertyInfo v) { set(propertyInfo, v, null); }

  /**
   * Slot:repeatSoxSubscribe
   */
  public static final Action repeatSoxSubscribe = newAction(0, null);

  /**
   * Invoke the repeatSoxSubscribe action.
   */
  public void repeatSoxSubscribe() { invoke(repeatSoxSubscribe, null, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTeltariaProxyExt.class);

  @Override
  public void started() throws Exception
  {
    // Only a valid address registers with the client; its component id is kept, so an address
    // change unregisters it there. The property info is filled only if the component is already in
    // the client cache.
    if(isAddressValid()) getSoxClient().registerProxy(this);
    oldCompId = getCompId();
    // getCachedComp may return null here, so the property info is left as it is until a TREE
    // update arrives in compChanged.
    BSoxComponent comp = getSoxClient().getCachedComp(getCompId());
    if(comp != null) getPropertyInfo().setInfo(comp, getSlotId());
  }

  public void changed(Property p, Context cx)
  {
    // Changes are ignored until the extension is running, since started handles the initial
    // address.
    if(!isRunning()) return;
    else if(p == address)
    {
      // The cached ids are cleared first so that getCompId parses the new address. Without this,
      // oldCompId would be compared with the stale cached value.
      reset();
      // Example: changing "5.3" to "7.3" moves the registration from component 5 to 7, and
      // changing "5.3" to "5.4" keeps it.
      if(oldCompId != getCompId())
      {
        getSoxClient().unregisterProxy(oldCompId, this);
        getSoxClient().registerProxy(this);
        oldCompId = getCompId();
      }
      // A failure while re-reading is printed and not rethrown, so the address change still
      // completes.
      if(isSubscribedDesired())
        try
        {
          readSubscribed(cx);
        }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  private void reset()
  {
    readReset();
    writeReset();
    slotId = -1;
    compId = -1;
    mask = -1;
    setPropertyInfo(new BPropertyInfo(getSoxClient().getCachedComp(getCompId()), getSlotId()));
  }

  public Type getDeviceExtType() {return BTeltariaPointDeviceExt.TYPE;}
  // A writable parent point makes the extension read-write; every other parent makes it read-only.
  public BReadWriteMode getMode() { return getParentPoint().isWritablePoint() ? BReadWriteMode.readWrite : BReadWriteMode.readonly; }

  public void readSubscribed(Context cx) throws Exception
  {
    // A bad address fails first. An action point then reads OK with a default boolean and no
    // traffic, event tuning subscribes over sox, and anything else is polled.
    if (!isAddressValid()) { readFail("bad address"); }
    else if(getParentPoint() instanceof BTeltariaActionPoint) readOk(new BStatusBoolean());
    else if (commTypeIsEvent())
    {
      doRepeatSoxSubscribe();
    }
    else
    {
      getTeltariaNetwork().getPollScheduler().subscribe(this);
    }
  }

  public void readUnsubscribed(Context cx) throws Exception
  {
    // The ticket is cancelled and the poll subscription dropped whatever the comm type, before the
    // action-point early return.
    if (ticket !=null) ticket.cancel();
    getTeltariaNetwork().getPollScheduler().unsubscribe(this);
    if(getParentPoint() instanceof BTeltariaActionPoint) return;
    if (commTypeIsEvent())
    {
      getSoxClient().checkAndUnsubscribe(getCompId());
    }
  }

  public void doPoll()
  {
    getSoxClient().readProperty(this);
  }

  public boolean write(Context cx) throws Exception
  {
    // Action points send nothing through a write; the action itself goes out through
    // BTeltariaActionPoint.invoke.
    if(getParentPoint() instanceof BTeltariaActionPoint)
    {
      writeOk(null);
      return true;
    }
    // A null write value is not sent: the write state is reset, and false reports that nothing was
    // written.
    if(getWriteValue().getStatus().isNull())
    {
      writeReset();
      return false;
    }
    getSoxClient().writeProperty(this, getWriteValue());
    return true;
  }

  public void writeFail(String cause)
  {
    // Only the exact cause "Dasp session reconnect" resets the write state instead of recording a
    // failure. cause must be non-null, because equals is called on it.
    if(cause.equals("Dasp session reconnect"))
      writeReset();
    else
      super.writeFail(cause);
  }

  // The address has the form "compId.slotId".
  public int getCompId()
  { 
    // The id is parsed once and cached, and reset puts it back to -1 to force a new parse.
    // Example: "12.7" gives 12. With no dot, substring(0, -1) throws, the exception is swallowed,
    // and -1 stays, so the parse is tried again on every call.
    if(compId == -1)
    {
      try
      {
        String s = getAddress();
        this.compId = Integer.parseInt(s.substring(0, s.indexOf(".")));
      }        catch (RuntimeException e){}
    }
    return compId; 
  }

  public int getSlotId()
  { 
    if(slotId == -1)
    {
      // Example: "12.7" gives 7. With no dot, indexOf gives -1, so the whole address is parsed:
      // "7" gives slot 7 but leaves the component id at -1.
      try
      {
        String s = getAddress();
        this.slotId = Integer.parseInt(s.substring(s.indexOf(".") + 1));
      }
      catch (RuntimeException e){}
    }
    return slotId;
  }
  
  private boolean isAddressValid()
  {
    // Example: "12.300" fails because the slot is above 255, and "-1.3" fails because -1 is also
    // the unparsed marker.
    return getCompId() >= 0 && 
           getSlotId() >= 0 && getSlotId() <= 255;
  }

  // A plain proxy writes the same slot it reads; the overrider subclass returns the next slot
  // instead.
  public int getWriteSlotId(){return getSlotId();}
  private BTeltariaNetwork getTeltariaNetwork(){return (BTeltariaNetwork)getNetwork();}
  private BTeltariaDevice getTeltariaDevice(){return (BTeltariaDevice)DrUtil.getParent(this, BTeltariaDevice.TYPE);}
  protected BSoxClient getSoxClient(){return getTeltariaDevice().getSoxClient();}

  private int compId = -1;
  private int slotId = -1;
  private int oldCompId = -1;
  private int mask = -1;
  // The tuning policy must be a BSoxTuningPolicy, or this cast throws.
  private boolean commTypeIsEvent(){return ((BSoxTuningPolicy)getTuningPolicy()).isEvent();}

  // mask gives the kind of change and rcvdSlotId gives the slot that changed; a negative
  // rcvdSlotId passes the slot check for every extension.
  public void compChanged(BSoxComponent comp, int mask, int rcvdSlotId) {
    int mySlotId = getSlotId();
    Slot mySlot = comp.slot(mySlotId);
    // mask 1: component tree/info update, only refresh the cached property info
    if (mask == BSoxComponent.TREE) {
      getSoxClient().cacheComp(comp);
      setPropertyInfo(new BPropertyInfo(comp, mySlotId));
      return;
    }
    // These checks run in order: unknown slot, action slot, other component, then other slot. Any
    // one of them leaves the point untouched.
    if (mySlot == null) return;
    if(mySlot.isAction()) return;
    if(comp.getTeltariaCompId() != getCompId()) return;
    if(rcvdSlotId >= 0 && rcvdSlotId != mySlotId) return;
    int ourMask = getMask();
    // Example: a runtime extension with mask 4 accepts an update mask of 6 but not 2. A mask still
    // at -1 has every bit set, so it passes any positive update mask.
    if ((ourMask & mask) > 0) {
      try {
        readOk(OntrolTeltariaUtil.teltariaValuetoStatusValue(comp.get(mySlot), getParentPoint().getOutStatusValue()));
        // Each accepted update restarts the resubscribe timer, so a resubscribe happens only after
        // a full repeat time passes with no updates.
        scheduleSoxSubscribe();
      } catch (Exception e) {
        readFail(e.getMessage());
      }
    }
  }

  public int addToSubscribeMask(int what)
  {
    // An extension that does not want a subscription adds nothing. Any other extension ORs its
    // config or runtime bit into the mask the caller builds up.
    if(!isSubscribedDesired()) return what;

    return what | getMask();
  }

	public void doRepeatSoxSubscribe()
	{
		if(ticket != null) ticket.cancel();
		if (commTypeIsEvent() && isSubscribedDesired())
		{
			// The next repeat is scheduled before the subscribe is sent. The ticket invokes the
			// repeatSoxSubscribe action, which runs this method again and forms the periodic loop.
			scheduleSoxSubscribe();
			getSoxClient().soxSubscribe(this);
		}
	}

	private void scheduleSoxSubscribe()
	{
		if(ticket != null) ticket.cancel();
		if (commTypeIsEvent() && isSubscribedDesired())
		{
			BRelTime t = ((BSoxTuningPolicy)getTuningPolicy()).getSoxSubscribeRepeatTime();
			// A repeat time of zero seconds schedules nothing, which turns the periodic
			// resubscribe off.
			if(t.getSeconds() > 0) ticket = Clock.schedule(this, t, repeatSoxSubscribe, null);
		}
	}

  // Pending resubscribe ticket: null until the first schedule, and still set after it is
  // cancelled.
  Clock.Ticket ticket;
  // 2 for a config property, 4 for a runtime property
  public int getMask()
  {
    // The mask is derived from the cached component's type. Any failure, including a component
    // that is not yet cached, is swallowed and keeps -1, so the next call tries again.
    if(mask < 0)
    {
      try
      {
        mask = getSoxClient().getCachedComp(getCompId()).getTeltariaType().slot(getSlotId()).isConfig() ? 
               BSoxComponent.CONFIG : BSoxComponent.RUNTIME;
      }
      catch (Exception e){}
    }
    return mask;
  }
}
