/*
 * Shows a device's kits in a table against those the offline app needs and sends the chosen kit
 * set to the device. The constructor leases the client, reads the vendor from the platform id and
 * lays out the table, the rebuild and manifest options and a legend. initializeFromDevice or
 * initializeFromNewApp fills the KitsTableModel and puts an upgrade-all button into the tool
 * footer. doCommit then shows the tool's log in the owner's center and runs PutApp with the
 * selected kit parts, while checking Rebuild Kits fires the modified action that enables Commit.
 */
package com.zenvalia.sedonanet.ui.tools;

import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.datatypes.BKitInfo;
import com.zenvalia.sedonanet.datatypes.BKits;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;

import teltaria.offline.OfflineApp;

@NiagaraType
@NiagaraAction(name = "modified")

public class BKitManagerPane extends BEdgePane
{
  public static final Action modified = newAction(0, null);
  public void modified() { invoke(modified, null, null); }
  public Type getType() { return TYPE; }  public static final Type TYPE = Sys.loadType(BKitManagerPane.class);
  
  public BKitManagerPane(BSoxClient client, BTeltariaTool tool, BEdgePane owner)
  {
    this.client = client;
    this.tool = tool;
    this.owner = owner;
    
    client.lease();
    
    String platId = client.getPlatformId();
    // The vendor is the text before the first '-' of the platform id, so "abc-x1" gives "abc".
    int dashIndex = platId.indexOf('-');
    vendor = platId.substring(0,dashIndex);
     
    model = new KitsTableModel(this);
    // Patched core kits are allowed only for platform ids that start with one fixed prefix.
    model.allowPatchedCore = platId.startsWith("iSMA");


    BTable kitsTable = new BTable(model, new KitsTableController());
    kitsTable.setMultipleSelection(false);

    
    rebuildKits   = new BCheckBox("Rebuild Kits");
    copyManifests = new BCheckBox("Copy manifests to device");
    
    BGridPane optionsPane = new BGridPane(1);
    optionsPane.add(null,new BSeparator());
    optionsPane.add(null,rebuildKits);
    optionsPane.add(null,copyManifests);

    // The manifest option is shown but disabled by this constructor.
    copyManifests.setEnabled(false);
    
    BEdgePane bottomPane = new BEdgePane();
    bottomPane.setLeft(  optionsPane);
    bottomPane.setRight( legend());
    
    BBorderPane bottomBorder = new BBorderPane(bottomPane, BBorder.inset);
    
    bottomBorder.setFill(BBrush.makeSolid(BColor.lightGray));
    
    setCenter(kitsTable);
    setBottom(bottomBorder);
    
    // Each click on Rebuild Kits invokes modified, which runs doModified.
    linkTo(rebuildKits, BCheckBox.actionPerformed, this.modified);
  }
  
   
  void initializeFromDevice(boolean select) throws Exception
  {
    // An app already set by initializeFromNewApp is kept; otherwise the tool's current app is
    // used.
    if(app == null) app = tool.getApp();
    BKits bkits = client.getKits();
    // The kits container is leased before its children are read, so the BKitInfo list reflects the
    // device.
    bkits.lease();
    BKitInfo[] installedKits = bkits.getChildren(BKitInfo.class);
    model.initializeFromDevice(app, installedKits, select);
    modifyMainView();
  }
  
  public void initializeFromNewApp(OfflineApp app, boolean hasChecksum) throws Exception
  {
    this.app = app;
    
    model.initializeFromNewApp(app, hasChecksum);
    // A new app always rebuilds kits: the box is checked and locked so the user cannot clear it.
    rebuildKits.setSelected(true);
    rebuildKits.setEnabled(false);
    
    modifyMainView();
    // The warning appears only when the model flagged a newer kit version during initialization.
    if(model.outOfDateKit)
      BDialog.warning(tool, "Warning: Out-of-Date kits", 
          "There are newer version of some kits. Check the table.");


  }
  
  private void modifyMainView()
  {
    tool.footer.setLeft(new UpdateAllButton());
  }
  
  public boolean doCommit()
  {
    // The upgrade button is removed from the footer before PutApp runs, so the table cannot be
    // upgraded mid-commit.
    tool.footer.setLeft(new BNullWidget());
    tool.textPane.clear();
    owner.setCenter(tool.textPane);
    repaint();
    // PutApp receives the app, the platform id, the selected kit parts and the rebuild flag, and
    // its run result goes back to the tool.
    PutApp putApp = new PutApp(tool, client, app, client.getPlatformId(), model.selectedKitParts(), rebuildKits.isSelected());
    return putApp.run();
  }
  
  public void doModified() 
  {
    // Only checking the box enables Commit; unchecking it leaves Commit as it was.
    if(rebuildKits.isSelected())commitEnable(true);
  }
  
  public void commitEnable(boolean enable) { tool.commitEnable(enable); }
 
  class UpdateAllButton extends BButton
  {
    UpdateAllButton(){super("Upgrade all kits to latest version");}
    
    public void doInvokeAction(CommandEvent evt)
    {
      try
      {
        model.updateAll();        
      } catch (Exception e)
      {
        // The user is told, and the table and Commit follow the rows as updateAll left them.
        e.printStackTrace();
        BDialog.error(this, getText(), "Cannot upgrade all kits", e);
        model.updateView();
      }
    }
  }

  private BWidget legend()
  {
    BGridPane grid = new BGridPane(4);
    
    grid.setColumnGap(20);
    
    grid.add(null,new BLabel(KitRow.ImgNoAction,"Required for app"));      
    grid.add(null,new BLabel(KitRow.ImgUnused,"Unused"));
    grid.add(null,new BLabel(KitRow.ImgUpgrade,"Upgrade"));
    grid.add(null,new BLabel(KitRow.ImgAdd,"Add"));
    grid.add(null,new BLabel(KitRow.ImgUpgradable,"Required, Out of Date"));
    grid.add(null,new BLabel(KitRow.ImgUnusedUpgradable,"Unused, Out of Date"));
    grid.add(null,new BLabel(KitRow.ImgDowngrade,"Downgrade"));
    grid.add(null,new BLabel(KitRow.ImgRemove,"Remove"));
    // Three blank cells fill the last row of the four-column grid, so Available lands in the
    // fourth column under Remove.
    grid.add(null,new BLabel());
    grid.add(null,new BLabel());
    grid.add(null,new BLabel());
    grid.add(null,new BLabel(KitRow.ImgAvailable,"Available"));
    
    return grid;
  }

  BSoxClient client;
  String        vendor;
  BTeltariaTool   tool;
  OfflineApp    app;
  KitsTableModel model;

  BCheckBox  rebuildKits;
  BCheckBox  copyManifests;
  BEdgePane  owner;
}
