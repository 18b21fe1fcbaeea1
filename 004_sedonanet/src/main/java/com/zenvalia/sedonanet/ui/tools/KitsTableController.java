package com.zenvalia.sedonanet.ui.tools;

import java.util.Comparator;
import java.util.TreeSet;

import javax.baja.ui.BMenu;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableSubject;

import teltaria.kit.KitDb;
import teltaria.kit.KitFile;
import teltaria.util.Version;

public class KitsTableController extends TableController implements Comparator<KitFile>
  {
  // Listener called to compare versions in the TreeSet used to sort the popup menu
  
  public int compare(KitFile kf1, KitFile kf2)
    {
    return kf2.version.compareTo(kf1.version); // Descending order
    }

  // Make menu based on selected row
  
  protected BMenu makePopup(TableSubject subject)
    {
    if (subject.getRows().length != 1)
      return null; // Menu only supported with a single row selected

    KitsTableModel model = (KitsTableModel)subject.getTable().getModel();
    int activeRow = subject.getActiveRow();
    // activeRow indexes kitRows directly, so table rows must be in kitRows order.
    KitRow kitRow = model.kitRows[activeRow];
    // Kit files with equal versions compare as equal, so the set keeps only the first of each
    // version. The menu lists the newest first.
    TreeSet<KitFile> kitFiles = new TreeSet<KitFile>(this);
  
    for (KitFile kitFile : KitDb.list(kitRow.kitName))
      kitFiles.add(kitFile);

    BMenu menu = new BMenu();

    for (KitFile kf : kitFiles)
      {
      String vendor = model.kmPane.vendor;
      Version ver = kf.version;
      
      // Skip 1.2.28.x kits unless the vendor or kit is iSMA
      if(!vendor.startsWith("isma") && !kf.name.startsWith("iSMA") &&
         (ver.major() == 1) && (ver.minor() == 2) && (ver.build() == 28) && (ver.size() > 3)) 
        continue;
      
      menu.addItem(null,new KitActionCommand(kitRow,kf));
      }
   
    // Remove is offered when the kit is in the schema, Clear otherwise. Both are disabled for kits
    // the app requires.
    if (kitRow.selectedKitFile != null)
    {
      if (kitRow.getSchemaVersion().length() > 0)
        menu.addItem(null, new KitActionCommand(kitRow, "Remove")).getCommand().setEnabled(!kitRow.requiredByApp);
      else
        menu.addItem(null, new KitActionCommand(kitRow, "Clear")).getCommand().setEnabled(!kitRow.requiredByApp);
    }
    
    return menu;
    }
  }
