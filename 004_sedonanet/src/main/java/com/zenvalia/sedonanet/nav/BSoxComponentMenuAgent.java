package com.zenvalia.sedonanet.nav;

import com.zenvalia.sedonanet.ui.BAddMenu;
import com.zenvalia.sedonanet.ui.TeltariaCopyCommand;
import com.zenvalia.sedonanet.ui.TeltariaCutCommand;
import com.zenvalia.sedonanet.ui.TeltariaDuplicateCommand;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;
import com.tridium.workbench.nav.BComponentMenuAgent;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BActionMenuItem;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.workbench.nav.menu.BNavMenuAgent;

/**
 * BSoxComponentMenuAgent
 *
 */
@NiagaraType(agent = @AgentOn(types = { "ontrolSedonanet:SoxVirtualComponent" }))
@NiagaraSingleton
public class BSoxComponentMenuAgent extends BNavMenuAgent {
	public static final BSoxComponentMenuAgent INSTANCE = new BSoxComponentMenuAgent();
	
	public Type getType() { 
		return TYPE; 
		}
	
	public static final Type TYPE = Sys.loadType(BSoxComponentMenuAgent.class);
		
	@SuppressWarnings("resource")
	protected BMenu doMakeMenu(BWidget owner, BObject target, Context cx)
	{
		// get the menu from the component pane
		AgentList agents = target.getAgents();
		// Borrow the menu the standard workbench component menu agent builds for this target,
		// found by its agent type name, so views, actions, link and rename items come from the
		// native menu.
		AgentInfo agentInfo = agents.get("workbench:ComponentMenuAgent");
		TypeInfo typeInfo = agentInfo.getAgentType();
		BComponentMenuAgent componentMenuAgent = (BComponentMenuAgent)typeInfo.getInstance();
		
		BMenu menu = componentMenuAgent.makeMenu(owner, target);
		// Only the slots named in keepThese survive. Every other item the native menu built is
		// dropped before the Teltaria items go in.
		menu.retainItems(keepThese);

		// add our own Cut, Copy, and Duplicate commands to the menu, replacing native ones
		TeltariaCutCommand cutCommand = new TeltariaCutCommand((BTransferWidget)owner);
		BActionMenuItem cutMenuItem = new BActionMenuItem(cutCommand);		
		// set() replaces the native "cut" slot by name, so the item keeps its place but runs the
		// Teltaria command. The owner must be a BTransferWidget or the casts fail.
		menu.set("cut", cutMenuItem);
		
		TeltariaCopyCommand copyCommand = new TeltariaCopyCommand((BTransferWidget)owner);
		BActionMenuItem copyMenuItem = new BActionMenuItem(copyCommand);		
		menu.set("copy", copyMenuItem);
		
		TeltariaDuplicateCommand duplCommand = new TeltariaDuplicateCommand((BTransferWidget)owner);
		BActionMenuItem duplMenuItem = new BActionMenuItem(duplCommand);		
		menu.set("duplicate", duplMenuItem);

		// insert our Add menu, then move views and actions back above it
		BAddMenu addMenu = new BAddMenu(owner,(BSoxVirtualComponent)target);
		// Order matters. A trailing separator, then Add and a separator at the front, then actions
		// and views pulled back to the top. The result is views, actions, separator, Add, kept
		// items, separator.
		menu.addSeparator();
		menu.addItemToFront("Add", addMenu);
		menu.addSeparatorToFront();
		menu.reorderToTop(menu.getProperty("actions"));
		menu.reorderToTop(menu.getProperty("views"));
				
		return menu;
	}
	
	/**
	 * this is the list of menu slots we will keep
	 */
	static private String[] keepThese = { "views", "actions", "cut", "copy", "paste", "duplicate", "delete", "linkMark", "linkFrom", "linkTo", "rename" };	
}
