/*
 * Runs the kit manager as a tool whose only content is a BKitManagerPane, which gets this tool
 * both as its controlling tool and as the owner whose center it replaces during commit. Selecting
 * the tool loads the device kits while the pane has no app yet, and commit delegates to the pane.
 */
package com.zenvalia.sedonanet.ui.tools;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

@NiagaraType

public class BKitManagerTool extends BTeltariaTool
{
  public Type getType() { return TYPE; }  public static final Type TYPE = Sys.loadType(BKitManagerTool.class);   
  @Override
  public String getHeaderTitle()       { return "Kit Manager Tool";                }
  @Override
  public String getHeaderDescription() { return "Add, remove, modify kits";      }
  @Override
  public String getCommitButtonLabel() { return "Update Kits";                    }
  @Override
  public BWidget getContent()
  {

    kmPane = new BKitManagerPane(client, this, this);

    return kmPane;
  }

  public void selected() throws Exception 
  {
    // Enabled before the device kits load, so that their dependency check gates Commit.
    commitEnable(true);
    // The device is read only while the pane has no app yet, so an app set by an earlier load is
    // kept.
    if(kmPane.app == null)
      kmPane.initializeFromDevice(false);
    
  }
  
  public void doCommit() 
  {
    commitEnable(false);
    // The restart message is shown only when the pane reports that PutApp succeeded.
    if (kmPane.doCommit())
      restartMessage();
  }
 
  BKitManagerPane kmPane;
}
