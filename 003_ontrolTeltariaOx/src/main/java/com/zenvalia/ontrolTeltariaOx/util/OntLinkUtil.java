/*
 * Reads link and knob information from virtual sox components. An inbound path is built locally
 * from the slot's first link, by resolving its source against the component space root. An
 * outbound path is requested from the component through its getOutboundLinkPath action.
 * getLinkPathFromSlot picks between the two by direction.
 */
package com.zenvalia.ontrolTeltariaOx.util;

import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;

import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BString;
import javax.baja.sys.Knob;

///////////////////////////////////////////////////////////////////////////
//// OntLinkUtil
//// handles link operations on a Niagara sox device
///////////////////////////////////////////////////////////////////////////
public class OntLinkUtil {
	
	/**
	 * Only the first link on the slot is used; with no links an empty string is returned.
	 */
	private static String getInboundLinkPath(BSoxVirtualComponent targetComp, String targetSlotName) {
		BLink[] links = targetComp.getLinks(targetComp.getSlot(targetSlotName));
		if (links.length > 0) {
			BComponent rootComp = targetComp.getComponentSpace().getRootComponent();
			BComponent sourceComp = (BComponent) links[0].getSourceOrd().get(rootComp);
			return sourceComp.getSlotPath().getBody() + "/" + links[0].getSourceSlotName();
		}
		return new String();
	}
	
	private static String getOutboundLinkPath(BSoxVirtualComponent sourceComp, String sourceSlotName) {
		BString s = (BString) sourceComp.invoke(BSoxVirtualComponent.getOutboundLinkPath, BString.make(sourceSlotName));
		return s.getString();
	}
	
    public static Knob getOutboundKnob(BSoxVirtualComponent sourceComp, String sourceSlotName) {
    	try {
			// The space is synced before the knobs are read; on failure the trace is printed and
			// the knobs are read anyway.
			sourceComp.getComponentSpace().sync();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Knob[] knobs = sourceComp.getKnobs(sourceComp.getSlot(sourceSlotName));
		if (knobs.length > 0) {
			return knobs[0];
		}
		return null;
	}
    
	public static String getLinkPathFromSlot(BSoxVirtualComponent comp, String slotName, boolean isDirectionIn) {
		if (isDirectionIn)
			return OntLinkUtil.getInboundLinkPath(comp, slotName);
		return OntLinkUtil.getOutboundLinkPath(comp, slotName);
	}
}
