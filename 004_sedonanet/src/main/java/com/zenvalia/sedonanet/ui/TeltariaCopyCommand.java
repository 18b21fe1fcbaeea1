/*
 * Copies the marked Sox virtual components after asking each one's gateway for a full mount by
 * component id, then hands off to the standard copy. The owner is held busy while the mounts run.
 */
package com.zenvalia.sedonanet.ui;

import com.zenvalia.sedonanet.virtual.BTeltariaGateway;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;

import javax.baja.space.Mark;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.commands.CopyCommand;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.transfer.TransferEnvelope;
import javax.baja.ui.transfer.TransferFormat;

/**
 * Copy command that fully mounts the selected Teltaria components before copying.
 */
public class TeltariaCopyCommand extends CopyCommand {
	
	public TeltariaCopyCommand(BTransferWidget owner) {
		super(owner);
	}
	
	public CommandArtifact doInvoke() throws Exception {
		BTransferWidget owner = (BTransferWidget)getOwner();
		owner.enterBusy();
		
		TransferEnvelope env = owner.getTransferData();		
		// Every marked object is cast to BSoxVirtualComponent, so any other kind in the selection
		// throws. An exception from an invoke leaves the method before exitBusy runs.
		Mark mark = (Mark)env.getData(TransferFormat.mark);
		BObject[] comps = mark.getValues();	

		for (BObject obj : comps) {
			
			BSoxVirtualComponent comp = (BSoxVirtualComponent)obj;
			comp.getTeltariaGateway().invoke(BTeltariaGateway.mountFull, BInteger.make(comp.getTeltariaCompId()));
		}
		
		owner.exitBusy();		
		return super.doInvoke();
	}	
}
