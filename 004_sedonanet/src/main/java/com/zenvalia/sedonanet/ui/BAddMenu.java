/*
 * Builds the Add submenu for a Sox virtual component: each kit from the component's Sox client
 * becomes a submenu with one command per type name. Choosing a type prompts for a name and checks
 * it. It then sends an add request through the same client for a child of that component, placed
 * at the wire sheet drop point when the menu was opened from one.
 */
package com.zenvalia.sedonanet.ui;

import com.zenvalia.sedonanet.OntrolTeltariaUtil;
import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.datatypes.BCompInfo;
import com.zenvalia.sedonanet.datatypes.BKitInfo;
import com.zenvalia.sedonanet.ui.wiresheet.BTeltariaWireSheet;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;

import javax.baja.gx.Point;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSubMenuItem;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

/**
 * BAddMenu
 *
 */
@NiagaraType
public class BAddMenu extends BSubMenuItem {
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BAddMenu.class);

	public BAddMenu(BWidget owner, BSoxVirtualComponent comp) {
		BSoxClient client = comp.getSoxClient();
		client.lease(2);
		
		BMenu addSubMenu = new BMenu("Add");
		
		BKitInfo[] kits = client.getKits().getChildren(BKitInfo.class);
		for (BKitInfo kitInfo : kits) {
			String kitName = kitInfo.getName();

			BMenu kitMenu = new BMenu(kitName);
			String typeNames = kitInfo.getTypes();
			// Kits with an empty type list get no submenu; splitting an empty string would
			// otherwise give one empty entry.
			if (typeNames.length() > 0) {
				for (String typeName : typeNames.split(",")) {
					kitMenu.add(typeName, new addCompCommand(owner, kitName, typeName, comp));
				}

				addSubMenu.addItem(kitName, new BSubMenuItem(kitName, kitMenu));
			}
		}		

		setText("Add");
		setMenu(addSubMenu);		
	}
	
	public class addCompCommand extends Command {
		
		BWidget owner;
		String typeName;
		String kitName;
		BSoxVirtualComponent comp;
		
		public addCompCommand(BWidget owner, String kitName, String typeName, BSoxVirtualComponent comp ) {
			super(owner, typeName);
			this.owner = owner;
			this.kitName = kitName;
			this.typeName = typeName;
			this.comp = comp;
		}
		
		public CommandArtifact doInvoke() {
			String compName = OntrolTeltariaUtil.newTeltariaComponentName(comp, typeName);
			// The prompt starts with a generated name. A null result means the dialog was
			// dismissed, and nothing is added.
			compName = BDialog.prompt(owner, "Name", compName, 7);
			
			if (compName != null) {
				// ensure we have valid name
				String error = OntrolTeltariaUtil.checkName(compName);
				
				// A clash with an existing child slot replaces any message from checkName, so only
				// this one is shown.
				if (comp.getProperty(compName) != null)
					error = "Another component exists with the same name";
				
				if (error == null) {
					String qName = kitName + "::" + typeName;
					int parentId = comp.getTeltariaCompId();
					int permissions = comp.getPermissions();
					
					int gridX = 10;
					int gridY = 10;
					if (owner instanceof BTeltariaWireSheet) {
						BTeltariaWireSheet wireSheet = (BTeltariaWireSheet)owner;
						Point pt = wireSheet.getWireSheetPane().controller.dropPoint;
						// The drop point is scaled down by 10, so a drop at (125, 47) gives grid
						// (12, 4). Outside a wire sheet the grid stays at (10, 10).
						gridX = (int)(pt.x()) / 10;
						gridY = (int)(pt.y()) / 10;		
					}
					
					BCompInfo cInfo = new BCompInfo(qName, compName, parentId, permissions, gridX, gridY, null);
					comp.getSoxClient().invoke(BSoxClient.addSoxComp, cInfo);
				}
				else {
					BDialog.error(owner, "Invalid Name", error);
				}
			}
			
			return null;
		}
	}
}
