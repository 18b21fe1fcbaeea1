/*
 * A popup menu command on a kit table; invoking it sets the row's selected kit file and refreshes
 * the table view.
 */
package com.zenvalia.sedonanet.ui.tools;

import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

import teltaria.kit.KitFile;

// Class to update KitRow when a popup menu item is selected.

public class KitActionCommand extends Command
  {
  public KitActionCommand(KitRow kitRow,KitFile kitFile)
    {
    super(kitRow.tableModel.getTable(),kitRow.makeActionText(kitFile.version));
    this.kitRow = kitRow;
    this.kitFile = kitFile;
    }

  /**
   * Leaves kitFile null, so invoking this command clears the row's selection.
   */
  public KitActionCommand(KitRow kitRow,String label)
    {
    super(kitRow.tableModel.getTable(),label);
    this.kitRow = kitRow;
    }

  public CommandArtifact doInvoke() throws Exception
    {
    kitRow.updateAction(kitFile);
    return null;
    }

  KitRow kitRow;
  KitFile kitFile;
  }
