package com.zenvalia.sedonanet.ui.wiresheet;

import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.ui.BAddMenu;
import com.zenvalia.sedonanet.virtual.BTeltariaGateway;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSubMenuItem;
import javax.baja.wiresheet.BWireSheet;

/**
 * Wire sheet view for Teltaria virtual components
 *
 */
@NiagaraType(agent = @AgentOn(types = { "ontrolSedonanet:SoxVirtualComponent" }))

 public class BTeltariaWireSheet extends BWireSheet
{
/* ----------------------------------------------------------------
 * Declarations 
 * ---------------------------------------------------------------- */

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTeltariaWireSheet.class);
  
  // Built in doLoadValue; stays null until a value has loaded, which makeBackgroundPopup checks
  // before using it.
  BSubMenuItem addMenu;

/* ----------------------------------------------------------------
 * Methods
 * ---------------------------------------------------------------- */
  	
	private void syncSpace(BComponentSpace space)
		throws Exception
	{
		// A failed sync ends the load, so nothing is mounted or linked against a stale space.
		try{
			space.sync();
		}catch(Exception e){e.printStackTrace(); throw e;}
	}
	
	@Override
	/**Create children and load value*/
	public void doLoadValue(BObject value, Context cx)
		throws Exception
	{
		// Marks the view busy while the remote children and links are fetched below, until the end
		// or a failure.
		enterBusy();
		try {
		
		BSoxVirtualComponent comp = (BSoxVirtualComponent)value;
		BTeltariaGateway gateway = (BTeltariaGateway) comp.getVirtualGateway();
		BSoxClient client = comp.getSoxClient();
		// The client is leased before anything is synced or invoked on the gateway.
		client.lease();
		BComponentSpace space = comp.getComponentSpace();
		BInteger compId = BInteger.make(comp.getTeltariaCompId()); 
		// Each sync brings the local space up to date with the previous step, so the next step
		// sees its results.
		syncSpace(space); 
		gateway.invoke(BTeltariaGateway.mountChildrenAndLinkedComps, compId);
		syncSpace(space); 
		// Only after mounting do the child components exist here to be leased.
		for(BSoxVirtualComponent c : comp.getChildren(BSoxVirtualComponent.class))
			c.lease();
		syncSpace(space);
		// Links are added once the children are mounted and leased.
		gateway.invoke(BTeltariaGateway.addLinksToChildren, compId);
		syncSpace(space);
		
		// Created before the default load so it is ready for the background popup.
		addMenu = new BAddMenu(this, comp);
		
		 super.doLoadValue(value, cx);
		} finally { exitBusy(); }
	}
	
	@Override
	/**Filter the wiresheet's background menu*/
	public BMenu makeBackgroundPopup(BMenu defaultMenu)
	{
		
		// Any background menu item not named here is dropped.
		defaultMenu.retainItems(new String[]{"cut", "copy", "paste", "duplicate", "delete", "rename"});
		
		/*Move the Add menu so it appears at top*/
		if(addMenu!=null)
		{
			// The item is detached from the menu it was last placed in, so it can be moved to the
			// front each time the popup is built.
			BMenu p = (BMenu)addMenu.getParent();
			if(p!=null) p.remove(addMenu);
			defaultMenu.addItemToFront("addSubMenu", addMenu);
		}
		return defaultMenu;
	}
	
	/**Filter the component menu*/
	public BMenu makeComponentPopup(BMenu defaultMenu, BComponent component)
	{
		// The component menu never offers Add.
		defaultMenu.removeItem("Add");
		return defaultMenu;
	}

}
