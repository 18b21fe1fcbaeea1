package com.zenvalia.sedonanet.comm;

import com.zenvalia.sedonanet.BTeltariaDevice;
import com.zenvalia.sedonanet.BTeltariaNetwork;
import com.zenvalia.sedonanet.OntrolTeltariaUtil;
import com.zenvalia.sedonanet.datatypes.BCompInfo;
import com.zenvalia.sedonanet.datatypes.BKitInfo;
import com.zenvalia.sedonanet.datatypes.BKits;
import com.zenvalia.sedonanet.datatypes.BTeltariaTools;
import com.zenvalia.sedonanet.datatypes.BSoxComponent;
import com.zenvalia.sedonanet.datatypes.BTeltariaIpAddress;
import com.zenvalia.sedonanet.datatypes.SoxTag;
import com.zenvalia.sedonanet.message.SoxMessage;
import com.zenvalia.sedonanet.message.SoxTransaction;
import com.zenvalia.sedonanet.message.rcv.SoxEventMsg;
import com.zenvalia.sedonanet.message.rcv.SoxFileChunk;
import com.zenvalia.sedonanet.message.rcv.SoxFileCloseRcv;
import com.zenvalia.sedonanet.message.req.SoxAdd;
import com.zenvalia.sedonanet.message.req.SoxDelete;
import com.zenvalia.sedonanet.message.req.SoxFileClose;
import com.zenvalia.sedonanet.message.req.SoxFileOpen;
import com.zenvalia.sedonanet.message.req.SoxFileRename;
import com.zenvalia.sedonanet.message.req.SoxInvoke;
import com.zenvalia.sedonanet.message.req.SoxLink;
import com.zenvalia.sedonanet.message.req.SoxQueryService;
import com.zenvalia.sedonanet.message.req.SoxReadCompLinks;
import com.zenvalia.sedonanet.message.req.SoxReadCompProps;
import com.zenvalia.sedonanet.message.req.SoxReadCompTree;
import com.zenvalia.sedonanet.message.req.SoxReadProp;
import com.zenvalia.sedonanet.message.req.SoxReadVersion;
import com.zenvalia.sedonanet.message.req.SoxReadVersionMore;
import com.zenvalia.sedonanet.message.req.SoxRename;
import com.zenvalia.sedonanet.message.req.SoxSubscribe;
import com.zenvalia.sedonanet.message.req.SoxUnsubscribe;
import com.zenvalia.sedonanet.message.req.SoxWrite;
import com.zenvalia.sedonanet.message.rsp.SoxAddResponse;
import com.zenvalia.sedonanet.message.rsp.SoxErrorMsg;
import com.zenvalia.sedonanet.message.rsp.SoxFileOpenResponse;
import com.zenvalia.sedonanet.message.rsp.SoxQueryServiceResponse;
import com.zenvalia.sedonanet.message.rsp.SoxReadCompLinksResponse;
import com.zenvalia.sedonanet.message.rsp.SoxReadCompPropsResponse;
import com.zenvalia.sedonanet.message.rsp.SoxReadCompTreeResponse;
import com.zenvalia.sedonanet.message.rsp.SoxReadPropResponse;
import com.zenvalia.sedonanet.message.rsp.SoxReadVersionMoreResponse;
import com.zenvalia.sedonanet.message.rsp.SoxReadVersionResponse;
import com.zenvalia.sedonanet.message.rsp.SoxSubscribeResponse;
import com.zenvalia.sedonanet.point.BTeltariaProxyExt;
import com.zenvalia.sedonanet.virtual.BTeltariaGateway;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;
import com.tridium.ndriver.comm.ICommListener;
import com.tridium.ndriver.comm.NComm;
import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.datatypes.BIpAddress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.logging.Logger;

import javax.baja.license.Feature;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import teltaria.Buf;
import teltaria.Int;
import teltaria.Kit;
import teltaria.Link;
import teltaria.Schema;
import teltaria.Slot;
import teltaria.Value;
import teltaria.dasp.DaspSession;

@NiagaraType
@NiagaraProperties
({
    @NiagaraProperty(
        name = "kits",
        type = "BKits",
        defaultValue = "new BKits()",
        flags = Flags.SUMMARY | Flags.TRANSIENT | Flags.READONLY | Flags.HIDDEN
    ),
    @NiagaraProperty(
        name = "teltariaTools",
        type = "BTeltariaTools",
        defaultValue = "new BTeltariaTools()"
    ),
    @NiagaraProperty(
        name = "traceDasp",
        type = "boolean",
        defaultValue = "false"
    ),
    @NiagaraProperty(
        name = "receiveMaxOverride",
        type = "int",
        defaultValue = "7"
    ),
    @NiagaraProperty(
        name = "teltariaGateway",
        type = "BTeltariaGateway",
        defaultValue = "new BTeltariaGateway()"
    ),
    @NiagaraProperty(
        name = "isConnected",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.TRANSIENT | Flags.READONLY
    ),
    @NiagaraProperty(
        name = "daspSendRetry",
        type = "int",
        defaultValue = "3"
    )
})
@NiagaraActions
({
    @NiagaraAction(
        name = "addSoxComp",
        parameterType = "BCompInfo",
        defaultValue = "new BCompInfo()",
        flags = Flags.HIDDEN
    ),
    @NiagaraAction(
        name = "addSoxCompp",
        parameterType = "BSoxVirtualComponent",
        defaultValue = "new BSoxVirtualComponent()",
        returnType = "BOrd",
        flags = Flags.HIDDEN
    ),
    @NiagaraAction(
        name = "renameFile",
        parameterType = "BString",
        defaultValue = "BString.DEFAULT",
        returnType = "BBoolean",
        flags = Flags.HIDDEN
    ),
    @NiagaraAction(
        name = "putFile",
        parameterType = "BString",
        defaultValue = "BString.DEFAULT",
        returnType = "BOrd",
        flags = Flags.HIDDEN
    ),
    @NiagaraAction(
        name = "getFile",
        parameterType = "BString",
        defaultValue = "BString.DEFAULT",
        returnType = "BOrd",
        flags = Flags.HIDDEN
    ),
    @NiagaraAction(
        name = "queryService",
        parameterType = "BString",
        defaultValue = "BString.DEFAULT",
        returnType = "BOrd",
        flags = Flags.HIDDEN
    ),
    @NiagaraAction(
        name = "createSoxComp",
        parameterType = "BString",
        defaultValue = "BString.DEFAULT",
        returnType = "BSoxVirtualComponent",
        flags = Flags.HIDDEN
    )
})
public class BSoxClient
    extends BComponent
    implements DaspSession.Listener, ICommListener
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
    /** Slot for the <code>kits</code> property. */
    public static final Property kits = newProperty(Flags.SUMMARY | Flags.TRANSIENT | Flags.READONLY | Flags.HIDDEN, new BKits(),null); 
    public BKits getKits()  { return (BKits) get(kits); }
    public void setKits(BKits v) { set(kits,v,null); }
       
    /** Slot for the <code>teltariaTools</code> property. */
    public static final Property teltariaTools = newProperty(0, new BTeltariaTools(),null); 
    public BTeltariaTools getTeltariaTools()  { return (BTeltariaTools) get(teltariaTools); }
    public void setTeltariaTools(BTeltariaTools v) { set(teltariaTools,v,null); }
       
    /** Slot for the <code>traceDasp</code> property. */
    public static final Property traceDasp = newProperty(0, false,null); 
    public boolean getTraceDasp()  { return getBoolean(traceDasp); }
    public void setTraceDasp(boolean v) { setBoolean(traceDasp,v,null); }
       
    /** Slot for the <code>receiveMaxOverride</code> property. */
    public static final Property receiveMaxOverride = newProperty(0, 7,null); 
    public int getReceiveMaxOverride()  { return getInt(receiveMaxOverride); }
    public void setReceiveMaxOverride(int v) { setInt(receiveMaxOverride,v,null); }
       
    /** Slot for the <code>teltariaGateway</code> property. */
    public static final Property teltariaGateway = newProperty(0, new BTeltariaGateway(),null); 
    public BTeltariaGateway getTeltariaGateway()  { return (BTeltariaGateway) get(teltariaGateway); }
    public void setTeltariaGateway(BTeltariaGateway v) { set(teltariaGateway,v,null); }

    /** Slot for the <code>isConnected</code> property. */
    public static final Property isConnected = newProperty(Flags.TRANSIENT | Flags.READONLY, false,null); 
    public boolean getIsConnected()  { return getBoolean(isConnected); }
    public void setIsConnected(boolean v) { setBoolean(isConnected,v,null); }

    /** Slot for the <code>daspSendRetry</code> property. */
    public static final Property daspSendRetry = newProperty(0, 3,null); 
    public int getDaspSendRetry()  { return getInt(daspSendRetry); }
    public void setDaspSendRetry(int v) { setInt(daspSendRetry,v,null); }
       
    /** Slot for the <code>addSoxComp</code> action. */
    public static final Action addSoxComp = 
    		newAction(Flags.HIDDEN, new BCompInfo(), null); 
    public void addSoxComp(BCompInfo parameter) { 
    	invoke(addSoxComp, parameter, null);
    }
       
    /** Slot for the <code>addSoxCompp</code> action. */
    public static final Action addSoxCompp = 
       newAction(Flags.HIDDEN, new BSoxVirtualComponent(), null);
    public BOrd addSoxCompp(BSoxVirtualComponent parameter) { 
    	return (BOrd)invoke(addSoxCompp, parameter, null);
    }
    
    /** Slot for the <code>renameFile</code> action. */
    public static final Action renameFile = 
       newAction(Flags.HIDDEN, BString.DEFAULT, null); 
    public BBoolean renameFile(BString parameter) { 
    	return (BBoolean)invoke(renameFile, parameter, null);
    }
    
    /** Slot for the <code>putFile</code> action. */
    public static final Action putFile = 
        newAction(Flags.HIDDEN, BString.DEFAULT, null); 
    public BOrd putFile(BString parameter) { 
    	return (BOrd)invoke(putFile, parameter, null);
    }
    
    /** Slot for the <code>getFile</code> action. */
    public static final Action getFile = 
       newAction(Flags.HIDDEN, BString.DEFAULT, null); 
    public BOrd getFile(BString parameter) { 
    	return (BOrd)invoke(getFile, parameter, null);
    }
      
    /** Slot for the <code>queryService</code> action. */
    public static final Action queryService = 
       newAction(Flags.HIDDEN, BString.DEFAULT, null); 
    public BOrd queryService(BString parameter) { 
    	return (BOrd)invoke(queryService, parameter, null);
    }
        
    /** Slot for the <code>createSoxComp</code> action. */
    public static final Action createSoxComp = 
        newAction(Flags.HIDDEN, BString.DEFAULT, null); 
    public BSoxVirtualComponent createSoxComp(BString parameter) { 
    	return (BSoxVirtualComponent)invoke(createSoxComp, parameter, null);
    }
    
    @Override
	public Type getType() { 
    	return TYPE;
    }
	public static final Type TYPE = Sys.loadType(BSoxClient.class);
	// @formatter:on
	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

	public void started() {
		// The logger and executor are set here, so no transaction or log call may run before
		// started().
		log = getTeltariaDevice().getLogger();
		NComm ncomm = getTeltariaDevice().getDaspComm();
		// Only messages from this device's address reach receiveMessage.
		ncomm.registerCommListener(this, new CommFilter(getAddress()), true);
		executor = ((DaspLinkLayer) ncomm.getLinkLayer()).getExecutor();
	}

	@Override
	public void changed(Property p, Context cx) {
		// Applies a trace change to the live session. setSession applies the flag to a new
		// session.
		if (p == traceDasp) {
			if (session != null)
				session.traceReceive = session.traceSend = getTraceDasp();
		}
	}

	@Override
	public BIcon getIcon() {
		return icon;
	}

	/**
	 * add the teltariaProxy to the internal data structure based on the existence
	 * of the sox component in the cache or virtual components
	 * 
	 * @param ext
	 *            the proxy that needs to be registered
	 */
	public void registerProxy(BTeltariaProxyExt ext) {
		// A proxy binds to the cached component if there is one. Otherwise it gets a fresh copy of
		// the virtual component, which is announced to the proxy before the listener is
		// registered. Every proxy also stays in pendingRegistrations, once, so each comp tree read
		// for its id (the first one, and the one after a reconnect emptied the cache) binds it again.
		if (!pendingRegistrations.contains(ext))
			pendingRegistrations.add(ext);
		BSoxComponent comp = getCachedComp(ext.getCompId());
		if (comp == null) {
			comp = getVirtualComp(ext.getCompId());
			if (comp != null) {
				BSoxComponent newComp = new BSoxComponent(
						comp.getTeltariaCompId(), comp.getTeltariaType(),
						comp.getComponentName(), comp.getParentId(),
						comp.getPermissions(), comp.getTeltariaChildren());
				ext.compChanged(newComp, BSoxComponent.TREE, -1);
				newComp.registerListener(ext);
			}
		} else {
			comp.registerListener(ext);
		}
	}

	public void unregisterProxy(int compId, BTeltariaProxyExt ext) {
		BSoxComponent comp = getCachedComp(compId);
		if (comp != null)
			comp.unregisterListener(ext);
	}

	public BTeltariaDevice getTeltariaDevice() {
		return ((BTeltariaDevice) getParent());
	}

	public BTeltariaNetwork getTeltariaNetwork() {
		return getTeltariaDevice().getTeltariaNetwork();
	}

	public BRelTime getResponseTimeout() {
		return getTeltariaDevice().getResponseTimeout();
	}

	public int getRetryCount() {
		return getTeltariaDevice().getRetryCount();
	}

	public BIpAddress getAddress() {
		return getTeltariaDevice().getAddress();
	}

	/**
	 * Get the Schema from running Teltaria VM. The schema is discovered using the
	 * soxVersion message
	 * 
	 * @return the Schema instance to get Kits, Types and slots
	 */
	public Schema getDeviceSchema() {
		return getKits().getSchema();
	}

	public String getPlatformId() {
		return getKits().getPlatformId();
	}

	public DaspSession getDaspSession() {
		return session;
	}

	public boolean isSessionAlive() {
		return session != null && !session.isClosed();
	}

	public boolean isOperational() {
		return isSessionAlive() && (getDeviceSchema() != null);
	}

	/**
	 * get the Kit associated with supplied kit name
	 * 
	 * @param typeName
	 *            the name of the kit
	 * @return the Kit object
	 */
	public teltaria.Kit getTeltariaKit(String typeName) {
		return getKits().kit(typeName);
	}

	/**
	 * create a new tag from the device address and the next reply number.
	 * the reply number wraps to 0 after 254
	 */
	public synchronized SoxTag makeTag() {
		// Tags run 1, 2, …, 254, 0, 1, …, so 255 is never used: ++ first takes 254 to 255, which
		// is then reset to 0. The method is synchronized so concurrent requests never read and
		// bump the counter together and get the same tag.
		if (++currentReplyNum > 254)
			currentReplyNum = 0;

		return new SoxTag(getAddress().getInetAddress(), currentReplyNum);
	}

	/**
	 * This method converts a given value of Tridium type to value of Teltaria
	 * type
	 * 
	 * @param compId
	 *            component Id
	 * @param slotId
	 *            slot id
	 * @param val
	 *            BValue instance
	 * @return Value instance
	 * @throws Exception
	 */
	public Value toTeltariaValue(final int compId, final int slotId, final BValue val) throws Exception {
		// Ids are checked before lookup. The slot id must also be below the type's slot count.
		if (compId < 0)
			throw new Exception("bad comp Id");
		if (slotId < 0)
			throw new Exception("bad slotId");

		BSoxComponent comp = findComp(compId);
		if (comp == null)
			throw new Exception("no comp");

		teltaria.Type typ = comp.getTeltariaType();
		if (typ == null)
			throw new Exception("comp type null");

		if (slotId >= typ.slots.length)
			throw new Exception("bad slot Id");

		Slot sl = typ.slots[slotId];
		int typeId = sl.type.id;
		// a buf slot flagged as string is converted as a string
		if( typeId == Value.bufId && sl.isAsStr())
			{
			typeId = Value.strId;
			}
		return OntrolTeltariaUtil.toTeltariaValue(val, typeId, sl.isAsStr());
	}

	/**
	 * Adds a BSoxComponent in the cache
	 * 
	 * @param comp
	 */
	public void cacheComp(BSoxComponent comp) {
		if (comp != null)
			comps.put(comp.getTeltariaCompId(), comp);
	}

	/**
	 * Retrieves a BSoxComponent from the cache
	 * 
	 * @param compId
	 * @return the BSoxComponent
	 */
	public BSoxComponent getCachedComp(int compId) {
		return comps.get(compId);
	}

	/**
	 * Gets the virtual component from the gateway space
	 * 
	 * @param compId
	 *            what comp id
	 * @return the virtual component, if found in the virtual space null - if
	 *         not found
	 */
	public BSoxVirtualComponent getVirtualComp(int compId) {
		return getTeltariaGateway().findCompInVirtualSpace(compId);
	}

	/**
	 * find the component with specified compId in the cache.if it can't be
	 * found in the regular cache, search the virtual component cache
	 * 
	 * @param compId
	 *            the component id that is being searched
	 * @return the component if found in cache, otherwise null
	 */
	public BSoxComponent findComp(int compId) {
		BSoxComponent c = getCachedComp(compId);
		if (c == null)
			c = getTeltariaGateway().findCompInVirtualSpace(compId);
		return c;
	}

	// region SoxTransaction Handling
	public void receiveMessage(NMessage msg) {
		if (msg instanceof SoxEventMsg)
			processEventMsg((SoxEventMsg) msg);
		else if (msg instanceof SoxFileChunk)
			fileTransfer.receiveFileChunk((SoxFileChunk) msg);
		else if (msg instanceof SoxFileCloseRcv)
			fileTransfer.receiveFileCloseMsg();
		else
			log.warning("ignored unsolicited message of unrecognized type (" + msg.toTraceString() + ")");
	}

	private void processEventMsg(SoxEventMsg event) {
		// An id may exist both in the cache and in the virtual space, so the event goes to both
		// copies.
		BSoxComponent c = getCachedComp(event.compId);
		if (c != null)
			c.processEventMsg(event);

		c = getVirtualComp(event.compId);
		if (c != null)
			c.processEventMsg(event);
	}

	private void startTransaction(SoxTransaction req) {
		// Runs the request later on the link layer's executor and returns at once. Results arrive
		// through processSuccess or processError.
		executor.submit(req);
	}

	private SoxMessage executeTransaction(SoxTransaction req) {
		// Runs the request on the caller's thread and blocks until it finishes. The return is null
		// or any message type, so callers check it.
		req.run();
		return req.response();
	}

	// endregion
	// region SoxTransaction Types
	public void writeProperty(int compId, int slotId, BValue val) {
		startTransaction(new SoxWrite(this, compId, slotId, val));
	}

	public void writeProperty(BTeltariaProxyExt proxyExt, BValue val) {
		startTransaction(new SoxWrite(this, proxyExt, val));
	}

	public void writeProperty(int compId, int slotId, Value val) {
		startTransaction(new SoxWrite(this, compId, slotId, val));
	}

	public void readProperty(BTeltariaProxyExt proxyExt) {
		startTransaction(new SoxReadProp(this, proxyExt));
	}

	public void readProperty(int compId, int slotId) {
		startTransaction(new SoxReadProp(this, compId, slotId));
	}

	public void invoke(BTeltariaProxyExt proxyExt, Value val) {
		startTransaction(new SoxInvoke(this, proxyExt, val));
	}

	public void soxSubscribe(int compId, int whatMask) {
		startTransaction(new SoxSubscribe(this, compId, whatMask));
	}

	public void soxSubscribe(BTeltariaProxyExt ext) {
		startTransaction(new SoxSubscribe(this, ext));
	}

	public void soxUnsubscribe(int compId, int what) {
		startTransaction(new SoxUnsubscribe(this, compId, what));
	}

	public void deleteComp(int compId) {
		startTransaction(new SoxDelete(this, compId));
	}

	public void deleteLink(Link link) {
		startTransaction(new SoxLink(this, link, SoxLink.DELETE_LINK));
	}

	public void addLink(Link link) {
		startTransaction(new SoxLink(this, link, SoxLink.ADD_LINK));
	}

	public void rename(int compId, String newName) {
		startTransaction(new SoxRename(this, compId, newName));
	}

	/**
	 * Asynchronously adds the given virtual component on the sox server
	 * 
	 * @param comp
	 *            the virtual component
	 */
	public void addComp(BSoxVirtualComponent comp) {
		startTransaction(new SoxAdd(this, comp));
	}

	public void fileClose() {
		startTransaction(new SoxFileClose(this));
	}

	public void readCompLinks(int compId) {
		startTransaction(new SoxReadCompLinks(this, compId));
	}

	public void addComp(int parentId, int kitId, int typeId, String name, Buf cValues) {
		startTransaction(new SoxAdd(this, parentId, kitId, typeId, name, cValues));
	}

	public void invoke(ISoxTransactionListener listener, int compId, int slotId, Value val) {
		startTransaction(new SoxInvoke(this, listener, compId, slotId, val));
	}

	public void queryService(ISoxTransactionListener listener, final int kitId, final int typId) {
		startTransaction(new SoxQueryService(this, listener, kitId, typId));
	}

	// endregion
	// region Blocking Requests
	/**
	 * Commands the Teltaria VM to save the running application.sab file
	 */
	public void executeSaveApp() {
		// Component 0 is the one loaded as appComp at connect time.
		executeTransaction(new SoxInvoke(this, null, 0, 1, null));
	}

	public void executeAddComp(BSoxVirtualComponent comp) {
		executeTransaction(new SoxAdd(this, comp));
	}

	public void executeReadCompLinks(BSoxVirtualComponent comp) {
		executeTransaction(new SoxReadCompLinks(this, comp));
	}

	public void executeReadCompProps(BSoxVirtualComponent comp, char what) {
		executeTransaction(new SoxReadCompProps(this, comp, what));
	}

	public void executeWriteProperty(int compId, int slotId, Value val) {
		executeTransaction(new SoxWrite(this, compId, slotId, val));
	}

	private SoxMessage executeSoxReadVersionMore() {
		return executeTransaction(new SoxReadVersionMore(this));
	}

	protected SoxFileOpenResponse executeFileOpen(char method, String uri, int fileSize, int chunkSize) {
		SoxMessage resp = executeTransaction(new SoxFileOpen(this, method, uri, fileSize, chunkSize));
		if (resp != null && resp instanceof SoxFileOpenResponse) {
			return (SoxFileOpenResponse) resp;
		}
		return null;
	}

	private BSoxComponent executeReadCompTree(int compId) throws Exception {
		SoxMessage resp = executeTransaction(new SoxReadCompTree(this, compId));
		// A null response ends in a NullPointerException, and any other response type in a
		// ClassCastException, so loadComp's callers get an exception.
		return ((SoxReadCompTreeResponse) resp).comp;
	}

	// region Transaction Callbacks
	public void processSuccess(SoxTransaction req, SoxMessage resp) {
		if (resp instanceof SoxReadCompTreeResponse) {
			receivedCompTree((SoxReadCompTreeResponse) resp);
		} else if (resp instanceof SoxReadCompPropsResponse) {
			receivedReadCompProps((SoxReadCompPropsResponse) resp);
		} else if (resp instanceof SoxReadCompLinksResponse) {
			receivedReadCompLinks((SoxReadCompLinksResponse) resp);
		} else if (resp instanceof SoxReadPropResponse) {
			receivedReadProp((SoxReadPropResponse) resp);
		} else if (resp instanceof SoxSubscribeResponse) {
			receivedSoxSubscribe((SoxSubscribeResponse) resp);
		} else if (resp instanceof SoxAddResponse) {
			receivedSoxAdd((SoxAdd) req, (SoxAddResponse) resp);
		} else if (resp instanceof SoxReadVersionMoreResponse) {
			receivedVersionMore((SoxReadVersionMoreResponse) resp);
		} else if (req instanceof SoxWrite) {
			receivedSoxWrite((SoxWrite) req);
		} else if (req instanceof SoxUnsubscribe) {
			receivedSoxUnsubscribe((SoxUnsubscribe) req);
		}
	}

	public void processError(SoxTransaction req, String cause) {
		log.info("sox transaction fail: '" + cause + "' (" + req + ")");

		if (req instanceof SoxReadProp) {
			failedSoxReadProp((SoxReadProp) req, cause);
		} else if (req instanceof SoxSubscribe) {
			failedSoxSubscribe((SoxSubscribe) req, cause);
		} else if (req instanceof SoxAdd) {
			failedSoxAdd((SoxAdd) req);
		} else if (req instanceof SoxWrite) {
			failedSoxWrite((SoxWrite) req, cause);
		} else if( req instanceof SoxReadVersionMore) {
			failedSoxReadVersionMore();
		}
		
	}

	private void receivedVersionMore(SoxReadVersionMoreResponse resp) {
		// set platformId
		BKits kits = getKits();
		// kitVersions is indexed in the same order as the BKitInfo children and must have at least
		// that many entries.
		BKitInfo[] kitInfos = kits.getChildren(BKitInfo.class);
		kits.setPlatformId(resp.platformId);
		for (int i = 0; i < kitInfos.length; i++)
			kitInfos[i].setVersion(resp.kitVersions[i]);
	}

	private void receivedCompTree(SoxReadCompTreeResponse resp) {
		int compId = resp.compId;
		teltaria.Type typ = getDeviceSchema().kit(resp.kitId).type(resp.typeId);
		BSoxComponent comp = new BSoxComponent(compId, typ, resp.name, resp.parent, resp.permissions, resp.children);
		resp.comp = comp; // handed back to executeReadCompTree
		// cached, so events and replies for this id reach it and later loads need no read
		cacheComp(comp);
		// Each pending proxy with this id is attached to the newly read component and told of it
		// at once. A copy is walked, as proxies register on other threads meanwhile.
		Iterator<BTeltariaProxyExt> it = new ArrayList<BTeltariaProxyExt>(pendingRegistrations).iterator();
		while (it.hasNext()) {
			BTeltariaProxyExt ext = it.next();
			if (compId == ext.getCompId()) {
				comp.registerListener(ext);
				ext.compChanged(comp, BSoxComponent.TREE, -1);
			}
		}
	}

	private void receivedReadCompProps(SoxReadCompPropsResponse resp) {
		// look in regular and virtual spaces
		BSoxComponent comp = getCachedComp(resp.compId);
		if (comp != null)
			comp.applyProps(resp.soxMsg);

		comp = getTeltariaGateway().findCompInVirtualSpace(resp.compId);
		if (comp != null) {
			comp.applyProps(resp.soxMsg);
		}
	}

	private void receivedReadCompLinks(SoxReadCompLinksResponse resp) {
		// look in virtual space only
		BSoxVirtualComponent comp = getTeltariaGateway().findCompInVirtualSpace(resp.compId);
		if (comp != null)
			comp.applyLinks(resp.soxMsg);
	}

	private void receivedReadProp(SoxReadPropResponse resp) {
		BSoxComponent c = findComp(resp.compId);
		if (c == null)
			return;
		Slot sl = c.slot(resp.slotId);
		c.setValue(sl, resp.value);
		// 2 = config prop changed, 4 = runtime prop changed
		int mask = (sl.isConfig() ? BSoxComponent.CONFIG : BSoxComponent.RUNTIME);
		c.fireChanged(mask, resp.slotId);
	}

	private void receivedSoxSubscribe(SoxSubscribeResponse resp) {
		BSoxComponent comp = getCachedComp(resp.compId);
		if (comp != null)
			comp.soxSubscribed(resp.what);

		comp = getVirtualComp(resp.compId);
		if (comp != null)
			comp.soxSubscribed(resp.what);
	}

	private void receivedSoxUnsubscribe(SoxUnsubscribe req) {
		BSoxComponent comp = getCachedComp(req.compId);
		if (comp != null)
			comp.soxUnSubscribed(req.what);

		comp = getVirtualComp(req.compId);
		if (comp != null)
			comp.soxUnSubscribed(req.what);
	}

	private void receivedSoxWrite(SoxWrite req) {
		if (req.proxyExt != null) {
			req.proxyExt.writeOk(null);
		}
	}

	private void receivedSoxAdd(SoxAdd req, SoxAddResponse resp) {
		// Stores the id the device assigned, so later requests for this component use it.
		if (req.comp != null)
			req.comp.setTeltariaCompId(resp.compId);
	}

	private void failedSoxReadProp(SoxReadProp req, String cause) {
		if (req.proxyExt != null)
			req.proxyExt.readFail(cause);
	}

	private void failedSoxSubscribe(SoxSubscribe req, String cause) {
		if (req.proxyExt != null) {
			req.proxyExt.readFail(cause);
		}
	}

	private void failedSoxWrite(SoxWrite req, String cause) {
		if (req.proxyExt != null)
			req.proxyExt.writeFail(cause);
	}

	private void failedSoxAdd(SoxAdd req) {
		BSoxVirtualComponent comp = req.comp;
		// The local copy is removed when the device rejects the add, so no virtual component is
		// left without a device counterpart. The parent must be a BSoxVirtualComponent.
		if (comp != null) {
			((BSoxVirtualComponent) comp.getParent()).remove(comp.getPropertyInParent());
		}
	}
	private void failedSoxReadVersionMore()
		{
		// platformId is null, nothing to set here
		}

	// endregion
	// endregion
	// region Helper Methods
	/**
	 * looks for a comp in the cache or the virtual space, if not found, it
	 * reads the comp tree from the sox server and caches it.
	 * 
	 * @param compId
	 *            what comp id
	 * @return a BSoxComponent instance
	 * @throws Exception
	 */
	public BSoxComponent loadComp(int compId) throws Exception {
		BSoxComponent comp = findComp(compId);
		if (comp == null)
			comp = executeReadCompTree(compId);

		if (comp == null)
			throw new Exception("can't read comp " + compId);

		return comp;
	}

	/**
	 * get comp to be added into the virtual space or loads it from cache or
	 * reads via sox
	 * 
	 * @param compId
	 *            what comp id
	 * @return a virtual component with props and links
	 * @throws Exception
	 */
	public BSoxVirtualComponent loadVirtualComp(int compId) throws Exception {
		BSoxVirtualComponent comp = getTeltariaGateway().findCompInVirtualSpace(compId);
		if (comp != null)
			return comp;

		// went to teltaria device.
		comp = new BSoxVirtualComponent(this, loadComp(compId));
		if (comp != null) {
			// A newly read virtual component gets its links and its config props ('c') before it
			// is returned.
			executeReadCompLinks(comp);
			executeReadCompProps(comp, 'c');
		}
		return comp;
	}

	/**
	 * unsubscribes from the server whatever neither the cached comp nor the
	 * virtual comp still needs
	 * 
	 * @param compId
	 *            the comp id of comp to be unsubscribed
	 */
	public void checkAndUnsubscribe(int compId) {
		// Start from all four bits and keep only those each existing copy can give up. For
		// example, cached 0x6 and virtual 0x3 leave 0x2. If neither copy exists, all of 0xf is
		// unsubscribed. A result of 0 sends no request.
		int what = BSoxComponent.ALL;
		BSoxComponent cachedComp = getCachedComp(compId);
		if (cachedComp != null)
			what = cachedComp.whatCanWeUnsubscribe();
		BSoxComponent virtualComp = getVirtualComp(compId);
		if (virtualComp != null)
			what &= virtualComp.whatCanWeUnsubscribe();

		if (what > 0)
			soxUnsubscribe(compId, what);
	}

	// endregion
	// region Sending Messages
	public void sendMessage(SoxMessage msg) throws Exception {
		getTeltariaDevice().getDaspComm().sendMessage(msg);
	}

	public SoxMessage sendRequest(SoxTransaction req) throws Exception {
		// Refuses to send without an open session. Each request gets the current session id and a
		// new tag.
		if (!isSessionAlive())
			throw new Exception("Sox client session not alive");
		req.setSessionId(session.id);
		req.setTag(makeTag());
		return (SoxMessage) getTeltariaDevice().getDaspComm().sendRequest(req);
	}

	// endregion
	// region Connection Handling
	public synchronized Thread startConnectThread() {
		// The receiver is killed even when a connect thread is already running. Only one connect
		// thread exists at a time, because the method is synchronized.
		killReceiver();
		if (connectThread != null && connectThread.isAlive())
			return connectThread;

		connectThread = new Thread(new SessionConnect(this));
		connectThread.start();
		return connectThread;
	}

	public void disconnect(String cause) {
		log.info("Closing session" + session + ", cause: " + cause);
		if (session != null) {
			session.close();
			session = null;
		}
		killReceiver();
		// Kits are replaced with ones built from a null schema, so schema-dependent lookups no
		// longer use the closed session's kits.
		setKits(new BKits(null));
		setIsConnected(false);
		getTeltariaDevice().disconnected(cause);

	}

	void failedConnect(String cause) {
		// Same cleanup as disconnect, minus closing, because here there is no session to close.
		killReceiver();
		setKits(new BKits(null));
		getTeltariaDevice().disconnected(cause);
	}

	void cleanUp(String cause) {
		failedConnect(cause);
	}

	void startReceiver() {
		receiver = new DaspReceiver(this, getTeltariaDevice().getLinkMessageFactory());
		receiver.start();
	}

	void killReceiver() {
		if (receiver == null)
			return;
		receiver.kill();
		receiver = null;
	}

	// endregion
	// region Session Callbacks
	void setSession(DaspSession session) {
		this.session = session;
		session.listener = this;
		session.traceReceive = session.traceSend = getTraceDasp();
		((BTeltariaIpAddress) getAddress()).setSessionId(session.id);
	}

	void daspSessionConnected(DaspSession session) {
		startReceiver();
		// Ids cached from an earlier session are dropped, and the virtual space is emptied, so
		// nothing from the previous connection is reused.
		comps.clear();
		getTeltariaGateway().getVirtualSpace().getRootComponent().removeAll();
		try {
			// This request is sent directly rather than through sendRequest, so no session id is
			// set on it; it only gets a fresh tag.
			SoxReadVersion req = new SoxReadVersion(getAddress());
			req.setTag(makeTag());
			NMessage resp = getTeltariaDevice().getDaspComm().sendRequest(req);
			if (resp == null || !(resp instanceof SoxReadVersionResponse)) {
				throw new Exception("fail soxReadVersion: " + resp);
			}

			teltaria.Schema s = ((SoxReadVersionResponse) resp).schema;
			// Kits must be set from the schema before the version-more request, because its
			// success handler writes the platform id and the kit versions into the children of the
			// current kits.
			setKits(new BKits(s));

			resp = executeSoxReadVersionMore();
			if (resp == null || !(resp instanceof SoxReadVersionMoreResponse)) {
				throw new Exception("fail soxReadVersionMore: " + resp);
			}

			// Platform ids starting with these prefixes, compared case-insensitively, need no
			// license check. Any other platform needs the license feature with thirdParty set to
			// true.
			String platformId = getKits().getPlatformId().toLowerCase();
			if( !(    platformId.startsWith("ontrol")
					|| platformId.startsWith("ccontrols")
					|| platformId.startsWith("tridium")
			))
				{	// third party teltaria platform
					// validate that we have a license
				try
					{
					Feature f = Sys.getLicenseManager().getFeature("ontrol","ontSed");
					boolean allowOthers = f.getb("thirdParty" , false);
					if( ! allowOthers)
						{
						throw new Exception("License doesn't allow third party devices" );
						}
					
					}catch (Exception e)
						{
						// Any license failure, including getFeature throwing, closes the session
						// and marks the device config fatal. The return skips connected().
						getDaspSession().close();
						getTeltariaDevice().configFatal(e.getMessage());
						return;
						}
				}
			
			
		} catch (Exception ex) {
			// A failed version exchange closes the session, so the device is never announced as
			// connected and its health shows the cause.
			log.info("failed post conn: " + ex.getMessage());
			disconnect("failed post conn: " + ex.getMessage());
			return;
		}

		try {
			// Component 0 is loaded into the virtual space and also cached under id 0. A failure
			// here is logged, but the connection still completes.
			appComp = loadVirtualComp(0);
			comps.put(0, appComp);
		} catch (Exception e1) {
			log.warning("Can't read app component");
			e1.printStackTrace();
		}
		// Iterates over a snapshot, because loading a tree walks pendingRegistrations while this
		// loop runs. A failure for one proxy is ignored so the rest still load. Each proxy listens
		// on the component loadComp finds, as that one receives the events (appComp for id 0).
		Object objs[] = pendingRegistrations.toArray();
		for (int i = 0; i < objs.length; i++) {
			BTeltariaProxyExt ext = (BTeltariaProxyExt) objs[i];
			try {
				this.loadComp(ext.getCompId()).registerListener(ext);
			} catch (Exception e) {
			}
		}
		// announce to the device we're ready.
		setIsConnected(true);
		getTeltariaDevice().connected();
	}

	@Override
	public void daspSessionClosed(DaspSession session) {
		String closeCause = session.closeCause();
		log.info("Dasp session " + session + " with " + session.host + " closing. Cause: " + closeCause);
		// Nulling the session makes isSessionAlive false, so later sendRequest calls throw.
		this.session = null;
		setIsConnected(false);
		getTeltariaDevice().disconnected(closeCause);
	}

	// endregion
	// region AddSoxComp
	public void doAddSoxComp(BCompInfo compInfo) throws Exception {
		teltaria.Type t = getDeviceSchema().type(compInfo.getQname());
		// An unknown qname sends nothing and reports no error.
		if (t != null) {
			// meta value first, then the config slot values
			Buf out = new Buf();
			// Meta word is P in the top byte, Q in the next byte and 1 in the low bits. For
			// example, P=3 and Q=2 give 0x03020001 (50462721). It must be encoded before any slot
			// values.
			int meta = (compInfo.getP() << 24) | (compInfo.getQ() << 16) | 1;
			Int.make(meta).encodeBinary(out);
			BFacets propValues = compInfo.getPropValues();
			// Config slot values are written in the type's slot order, and slot id 0 is skipped. A
			// missing entry, or one that is not a BValue, falls back to the slot's default, so the
			// buffer always holds one value per config slot after id 0.
			for (Slot sSlot : t.slots) {
				if (sSlot.isConfig() && sSlot.id > 0) {
					BObject v = propValues.get(sSlot.name);
					Value sVal;
					if (v != null && v instanceof BValue) {
						sVal = OntrolTeltariaUtil.toTeltariaValue((BValue) v, sSlot.type.id, sSlot.isAsStr());
					} else {
						sVal = t.slot(sSlot.name).def();
					}
					sVal.encodeBinary(out);
				}
			}
			addComp(compInfo.getParentId(), t.kit.id, t.id, compInfo.getCompName(), out);
		}
	}

	// AddSoxCompp
	public BOrd doAddSoxCompp(BSoxVirtualComponent comp) throws Exception {
		// Runs on the action's thread and blocks. A response that is not an add response yields
		// null.
		SoxAdd req = new SoxAdd(this, comp); // no executor for this right
												// now
		req.run();
		SoxMessage rsp = req.response();
		if (!(rsp instanceof SoxAddResponse))
			return null;
		int newCompId = ((SoxAddResponse) rsp).compId;

		// The new id is mounted into the virtual space, and its ord is returned. If mounting
		// fails, the result is null.
		BSoxVirtualComponent newComp = getTeltariaGateway().mountComponent(newCompId);
		if (newComp != null)
			return newComp.getSlotPathOrd();

		return null;
	}

	// endregion
	// region File transfer methods
	public BBoolean doRenameFile(BString s) throws Exception {
		// The input is "from > to" with exactly one '>'. For example, "a.txt > b.txt" renames
		// a.txt to b.txt. Whitespace around each name is trimmed.
		String[] parts = s.getString().split(">");
		if (parts.length != 2)
			throw new Exception("invalid file rename instruction");

		String from = parts[0].trim();
		String to = parts[1].trim();
		SoxMessage rsp = executeTransaction(new SoxFileRename(this, from, to));
		// An error reply or no reply is a failed rename.
		return BBoolean.make(rsp != null && !(rsp instanceof SoxErrorMsg));
	}

	public BOrd doPutFile(BString s) throws Exception {
		// Only one file transfer at a time. A new job may start only after the previous one
		// completes, because incoming chunks are routed to the current job.
		if (fileTransfer != null) {
			if (!fileTransfer.getJobState().isComplete())
				throw new Exception("file transfer busy!");
		}
		fileTransfer = BSoxFileTransferJob.makePutJob(this, s.getString());
		return fileTransfer.submit(null);
	}
	
	public BOrd doGetFile(BString remotePath) throws Exception
		{
		if (fileTransfer != null)
			{
			if (!fileTransfer.getJobState().isComplete())
				throw new Exception("file transfer busy!");
			}
		fileTransfer = BSoxFileTransferJob.makeGetJob(this, remotePath.getString());
		return fileTransfer.submit(null);
		}
	
	// endregion
	private static final BIcon icon = BIcon.std("teltariaSmall.png");

	private DaspSession session;

	private DaspReceiver receiver;

	// Synchronized because the cache is read and written from transaction, receiver and action
	// threads.
	private Map<Integer, BSoxComponent> comps = Collections.synchronizedMap(new HashMap<Integer, BSoxComponent>());

	private List<BTeltariaProxyExt> pendingRegistrations = Collections.synchronizedList(new ArrayList<BTeltariaProxyExt>());

	public Logger log;

	// Only read or changed inside the synchronized makeTag.
	private int currentReplyNum;

	public Thread connectThread;

	private ExecutorService executor;

	public BSoxVirtualComponent appComp;
	
	private BSoxFileTransferJob fileTransfer;
	
	// qName is "kit::type"
	public BOrd doQueryService( BString qName)
		{
		try
			{		
			String s = qName.getString();
			// The string is split at the first ':' and two characters are skipped. For example,
			// "myKit::MySvc" gives the kit "myKit" and the type "MySvc". A string with no ':'
			// throws, and that, like any failure here, returns null.
			int i = s.indexOf(':');
			String kitName = s.substring(0, i);
			String typeName = s.substring(i+2);
			Kit k = getDeviceSchema().kit(kitName);
			teltaria.Type t = k.type(typeName);
			SoxMessage rsp = executeTransaction(new SoxQueryService(this, null, k.id, t.id));
			if( ! (rsp instanceof SoxQueryServiceResponse))
				return null;
			int compIds[] = ((SoxQueryServiceResponse)rsp).compIds;
			if( compIds.length <= 0)
				return null;
			// Only the first matching component is mounted. An empty result returns null.
			int compId = compIds[0];
			
			BSoxVirtualComponent comp = getTeltariaGateway().mountComponent(compId);
			if( comp == null)
				return null;
			return comp.getSlotPathOrd();
			} catch (Exception e)
				{
				e.printStackTrace();
				return null;
				}
		}
	
	public BSoxVirtualComponent doCreateSoxComp( BString qType)
		{
		// Builds the component locally only; nothing is sent to the device. An unknown type
		// returns null.
		teltaria.Type t = getDeviceSchema().type(qType.getString());
		if( t != null)
			{
			return new BSoxVirtualComponent(this, t);
			}
		else
			{
			return null;
			}
		}
}
