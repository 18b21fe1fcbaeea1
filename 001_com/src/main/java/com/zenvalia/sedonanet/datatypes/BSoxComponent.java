/*
 * Keeps a Niagara-side mirror of one remote component, filled in from sox event buffers.
 * processEventMsg dispatches on the event code to applyProps, applyLinks or applyTree. Each of
 * these rewinds the buffer and decodes it under compLock, then either notifies the registered
 * proxy extensions through fireChanged or calls the treeReceived or linksReceived hook. Proxy
 * extensions join the listener set through registerListener and report the data groups they need,
 * so whatCanWeUnsubscribe can work out which of the TREE, CONFIG, RUNTIME and LINKS bits nobody
 * wants. The identity values are transient read-only properties, while child ids, links and the
 * subscription mask live in plain fields.
 */
package com.zenvalia.sedonanet.datatypes;

import com.zenvalia.sedonanet.message.rcv.SoxEventMsg;
import com.zenvalia.sedonanet.point.BTeltariaProxyExt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import teltaria.Buf;
import teltaria.Link;
import teltaria.Slot;
import teltaria.Str;
import teltaria.Value;

/**
 * Niagara copy of one Teltaria component read over sox. It holds the id, name, parent, permissions,
 * child ids and links, and tells registered proxy extensions about changes.
 */
@NiagaraType
@NiagaraProperties(
        {
                @NiagaraProperty(
                        name = "componentName",
                        type = "String",
                        defaultValue = "new String()",
                        flags = Flags.TRANSIENT | Flags.READONLY | Flags.HIDDEN
                ),
                @NiagaraProperty(
                        name = "teltariaCompId",
                        type = "int",
                        defaultValue = "-1",
                        flags = Flags.SUMMARY | Flags.TRANSIENT | Flags.READONLY | Flags.HIDDEN
                ),
                @NiagaraProperty(
                        name = "parentId",
                        type = "int",
                        defaultValue = "-1",
                        flags = Flags.TRANSIENT | Flags.READONLY | Flags.HIDDEN
                ),
                @NiagaraProperty(
                        name = "permissions",
                        type = "int",
                        defaultValue = "0",
                        flags = Flags.TRANSIENT | Flags.READONLY | Flags.HIDDEN
                )
        }
)
public class BSoxComponent extends BTeltariaComponent {
/*+ ------------------------------------------------------------------------
  |  BEGIN -8<- AUTO GENERATED CODE ======================================
  + ------------------------------------------------------------------------ */

//region Property "componentName"

  /**
   * Slot for the {@code componentName} property.
   *
   * @see BSoxComponent#getComponentName
   * @see BSoxComponent#setComponentName
   */
  public static final Property componentName = newProperty(Flags.TRANSIENT | Flags.READONLY | Flags.HIDDEN, new String(),null);
  /**
   * Get the {@code componentName} property.
   *
   * @see BSoxComponent#componentName
   */
  public String getComponentName() {
    return getString(componentName);
  }
  /*
   * Set the {@code componentName} property.
   *
   * @see BSoxComponent#componentName
   */
  public void setComponentName(String v) {
    setString(componentName, v, null);
  }

//endregion Property "componentName"

//region Property "teltariaCompId"

  /**
   * Slot for the {@code teltariaCompId} property.
   *
   * @see BSoxComponent#getTeltariaCompId
   * @see BSoxComponent#setTeltariaCompId
   */
  public static final Property teltariaCompId = newProperty(Flags.SUMMARY | Flags.TRANSIENT | Flags.READONLY | Flags.HIDDEN, -1, null);
  /**
   * Get the {@code teltariaCompId} property.
   *
   * @see BSoxComponent#teltariaCompId
   */
  public int getTeltariaCompId() {
    return getInt(teltariaCompId);
  }
  /*
   * Set the {@code teltariaCompId} property.
   *
   * @see BSoxComponent#teltariaCompId
   */
  public void setTeltariaCompId(int v) {
    setInt(teltariaCompId, v, null);
  }

//endregion Property "teltariaCompId"

//region Property "parentId"

  /**
   * Slot for the {@code parentId} property.
   *
   * @see BSoxComponent#getParentId
   * @see BSoxComponent#setParentId
   */
  public static final Property parentId = newProperty(Flags.TRANSIENT | Flags.READONLY | Flags.HIDDEN, -1, null);
  /**
   * Get the {@code parentId} property.
   *
   * @see BSoxComponent#parentId
   */
  public int getParentId() {
    return getInt(parentId);
  }
  /*
   * Set the {@code parentId} property.
   *
   * @see BSoxComponent#parentId
   */
  public void setParentId(int v) {
    setInt(parentId, v, null);
  }

//endregion Property "parentId"

//region Property "permissions"

  /**
   * Slot for the {@code permissions} property.
   *
   * @see BSoxComponent#getPermissions
   * @see BSoxComponent#setPermissions
   */
  public static final Property permissions = newProperty(Flags.TRANSIENT | Flags.READONLY | Flags.HIDDEN, 0, null);
  /**
   * Get the {@code permissions} property.
   *
   * @see BSoxComponent#permissions
   */
  public int getPermissions() {
    return getInt(permissions);
  }
  /*
   * Set the {@code permissions} property.
   *
   * @see BSoxComponent#permissions
   */
  public void setPermissions(int v) {
    setInt(permissions, v, null);
  }

//endregion Property "permissions"

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSoxComponent.class);

//endregion Type

/*+ ------------------------------------------------------------------------
  |  END -8<- AUTO GENERATED CODE ========================================
  + ------------------------------------------------------------------------ */ 
    public BSoxComponent()
    {}
    public BSoxComponent(teltaria.Type type)
    {
        super(type);
    }
    // children must be non-null; its values are copied into a new array, so later changes to the
    // caller's array do not reach this component.
    public  BSoxComponent(int compId, teltaria.Type type, String name, int parent, int permissions,int[] children)
    {
        super(type);
         setTeltariaCompId(compId);
        setComponentName(name);
        setParentId(parent);
        setPermissions(permissions);
        this.children = new int[children.length];
        System.arraycopy(children,0, this.children, 0, children.length);
    }
     public String toString(Context cx)
    {
        return "SoxComponent "+getComponentName() + " : "+String.valueOf(getTeltariaCompId());
    }
    public void soxSubscribed(int whatMask)
    {
        // Sets only the given bits; e.g. a mask of 2 (CONFIG) with whatMask 4 (RUNTIME) becomes 6.
        soxSubscribedMask |= whatMask;
    }
    public void soxUnSubscribed(int whatMask)
    {
        // Clears only the given bits; e.g. a mask of 6 with whatMask 2 leaves 4 (RUNTIME).
        soxSubscribedMask &= (~whatMask);
    }
    public int whatCanWeUnsubscribe()
    {
        // While the Niagara component itself is subscribed nothing may be dropped, whatever the
        // listeners need.
        if (isSubscribed()) {
            return NONE;
        }
        int need = NONE;
        // Each proxy ORs the bits it still needs into need; walking a copy lets other threads
        // register or unregister meanwhile.
        for(BTeltariaProxyExt px : listeners.toArray(new BTeltariaProxyExt[0]))
            need = px.addToSubscribeMask(need);
        // Returns every bit of ALL that no listener needs; e.g. need = CONFIG|RUNTIME = 6 gives ~6
        // & 15 = 9, that is TREE|LINKS.
        return ~(need) & ALL;
    }
    public void processEventMsg(SoxEventMsg event)
    {
    	// Upper-case C and R are operator-only property updates, lower-case c and r cover all
    	// matching properties; any code other than these six is ignored.
    	switch (event.what)
        {
            case 'C':
            case 'R':
            case 'c':
            case 'r':
                applyProps(event.soxMsg);
                break;
            case 'l':
                applyLinks(event.soxMsg);
                break;
            case 't':
                // After applyTree the case runs into the empty default, so nothing more happens.
                applyTree(event.soxMsg);
            default:
                ;
        }
    }
    public void applyProps(Buf soxMsg)
    {
        try {
            synchronized (compLock) {
                // Rewinds so the component id is read from the start even if the buffer was parsed
                // before.
                soxMsg.seek(0);
                int compId = soxMsg.u2();
                if (compId != getTeltariaCompId()) {
                    // A buffer for another component is dropped with no change event.
                    return;
                }
                // The update kind is read from the buffer itself, not from event.what.
                int what = soxMsg.u1();
                boolean operatorOnly = (what == 'C' || what == 'R');
                boolean isForConfig = (what == 'C' || what == 'c');
                // Values sit in the buffer in slot order with no ids, so the skip rules below must
                // pick exactly the slots the sender wrote, or every later value is decoded from
                // the wrong bytes.
                for (Slot slot : getTeltariaType().slots) {
                    if (!slot.isProp()) {
                        continue;
                    }

                    if (operatorOnly && !slot.isOperator()) {
                        continue;
                    }
                    // A config update skips runtime slots and a runtime update skips config slots.
                    if (isForConfig ? slot.isRuntime() : slot.isConfig()) {
                        continue;
                    }

                    // String-form slots decode as Str; others start from their type's default,
                    // which decodeBinary replaces.
                    Value val = slot.isAsStr() ? Str.make("") : Value.defaultForType(slot.type.id);
                    val = val.decodeBinary(soxMsg);

                    setValue(slot, val);
                    // The setProperty hook lets a subclass mirror each decoded value; the base
                    // version does nothing.
                    setProperty(slot, val);


                }
                // propId -1 marks the whole config or runtime group as changed rather than one
                // slot.
                fireChanged(isForConfig ? CONFIG : RUNTIME, -1);
            }
        }catch(IOException e){
            // Slots decoded before the error keep their new values, but no change event is sent.
            System.out.println("exception applying props on " + this);
            e.printStackTrace();

        }
    }
    public void applyTree(Buf soxMsg) {
        synchronized (compLock)
        {
            try {
                soxMsg.seek(0);
                // Only a tree record ('t') for this component is accepted.
                if (soxMsg.u2() != getTeltariaCompId()){return;}
                if (soxMsg.u1() != 't') {return;}
                // skip the fields not kept here
                soxMsg.u1();
                soxMsg.u1();
                String name = soxMsg.str();
                soxMsg.u2();
                soxMsg.u1();
                int cnt = soxMsg.u1();
                int[] ids = new int[cnt];
                for (int i=0; i<cnt; ++i)ids[i] = soxMsg.u2();
                // The child list is replaced whole; cnt is read as one byte.
                children = ids;
                setComponentName(name);
            }
            catch (Exception ex) {ex.printStackTrace();return;}
            // Runs only after a full parse and while compLock is still held.
            treeReceived();
        }
    }
    public void applyLinks(Buf soxMsg) {
        synchronized (compLock )
        {
            ArrayList<Link> acc = null;
            try
            {
                soxMsg.seek(0);
                // The component id and code are skipped without checking, unlike in applyTree and
                // applyProps.
                soxMsg.u2();
                soxMsg.u1();
                // Each link takes 6 bytes: from component (2), from slot (1), to component (2), to
                // slot (1); a from id of 0xffff ends the list.
                for(;;)
                {
                    int fromCompId = soxMsg.u2();
                    if (fromCompId == 0xffff) {break;}
                    if (fromCompId < 0) {break;}
                    Link rcvdlink = new Link();
                    rcvdlink.fromCompId = fromCompId;
                    rcvdlink.fromSlotId = soxMsg.u1();
                    rcvdlink.toCompId = soxMsg.u2();
                    rcvdlink.toSlotId = soxMsg.u1();

                    if (acc == null) {acc = new ArrayList<>();}
                    acc.add(rcvdlink);
                }
            }
            catch (IOException e) {
                System.out.println("exception applying links on " + this);
                e.printStackTrace();
                // On failure the previous links stay and linksReceived is not called.
                return;
            }

            // An empty list maps to the shared Link.none rather than a new array.
            if (acc == null) { links = Link.none;}
            else {
                links = acc.toArray(new Link[acc.size()]);
            }
            linksReceived();

        }
    }

    // overrides
    protected void treeReceived() {}
    // Called with compLock held once links has been replaced; the base version does nothing.
    protected void linksReceived() {}
    // Called for every decoded slot in applyProps, under compLock.
    protected void setProperty(Slot s, Value v) {}
    // Synchronized on this rather than compLock. A negative slot id is ignored, an unknown id
    // reports a read failure to the proxy, and action slots never get a listener.
    public synchronized void registerListener(BTeltariaProxyExt proxyExt)
    {
        int slotId = proxyExt.getSlotId();
        if (slotId < 0) return;
        Slot sl = slot(slotId);
        if(sl == null)
        {
            proxyExt.readFail("bad slot Id");
            return ;
        }
        if (sl.isAction()) return;
        listeners.add(proxyExt);
    }
    public synchronized void unregisterListener(BTeltariaProxyExt proxyExt)
    {
        listeners.remove(proxyExt);
    }
    // A copy of the listeners is walked, as proxies register and unregister on other threads.
    public void fireChanged(int what, int propId)
    {
        for(BTeltariaProxyExt proxyExt: listeners.toArray(new BTeltariaProxyExt[0]))
        {
            proxyExt.compChanged(this, what, propId);
        }
    }

    public teltaria.Type getTeltariaType() { return type; }
    public int[] getTeltariaChildren() { return children; }
    public Link[] getTeltariaLinks() { return links; }

    public int subscribeMaskForSlot(int slotId)
    {
        Slot s = getTeltariaType().slot(slotId);
        if (s == null)
            return NONE;
        if(s.isAction())
            return NONE;
        // Config is tested before runtime, so a slot flagged as both maps to CONFIG; unknown and
        // action slots give NONE.
        if (s.isConfig())
            return CONFIG;
        if (s.isRuntime())
            return RUNTIME;
        return NONE;
    }

    // Stays empty until the full constructor or a tree record sets it.
    protected int[] children = new int[0];
    protected Link[] links = Link.none;
    // Bits set by soxSubscribed and cleared by soxUnSubscribed.
    private int soxSubscribedMask = 0;
    // Guards the three apply methods so only one buffer is decoded and stored at a time.
    private Object compLock = new Object ();
    // Synchronized set, so registration, removal and toArray copies can come from different
    // threads.
    private Set<BTeltariaProxyExt> listeners = Collections.synchronizedSet(new HashSet<BTeltariaProxyExt>());
    // Each constant is a separate bit, so masks combine with |; ALL is 15.
    public static final int NONE = 0;
    public static final int TREE = 1;
    public static final int CONFIG = 2;
    public static final int RUNTIME = 4;
    public static final int LINKS = 8;
    public static final int ALL = (TREE|CONFIG|RUNTIME|LINKS);
}
