/*
 * Holds one kit's state in the kits table: the version in the app schema, the newest available kit
 * file and the file the user selected. From these it derives the action text and icon shown for
 * the row. It also checks the selected kit's manifest dependencies against the selections in other
 * rows of the same table model. Selecting a file through updateAction reads its manifest and then
 * asks the model to refresh the view.
 */
package com.zenvalia.sedonanet.ui.tools;

import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.baja.gx.BImage;

import teltaria.Depend;
import teltaria.KitPart;
import teltaria.kit.KitFile;
import teltaria.manifest.KitManifest;
import teltaria.util.Version;
import teltaria.xml.XParser;

public class KitRow
  {
  /**
   * A row for a kit that is absent from the schema; schemaPart stays null, so its actions read as
   * installs.
   */
  KitRow(KitsTableModel model,String kitName)
    {
    tableModel = model;
    this.kitName = kitName;
    // The best available kit file from the model, or null when there is none, in which case
    // getLatestVersion returns an empty string.
    latestKitFile = tableModel.matchBest(kitName);
    }

  KitRow(KitsTableModel model,KitFile schemaKitFile, boolean showSchemaVersion)
    {
    tableModel = model;
    kitName = schemaKitFile.name;
    latestKitFile = tableModel.matchBest(kitName);
    schemaPart = new KitPart(schemaKitFile.name, schemaKitFile.checksum, schemaKitFile.version);
    
    // outOfDate is set only when showSchemaVersion is true and a best kit is found that is newer
    // than the schema's.
    if(showSchemaVersion)
      outOfDate = latestKitFile != null && latestKitFile.version.compareTo(schemaPart.version) > 0;
    }

  String getSchemaVersion()
  {
    if (schemaPart == null)
      return "";
    
    String s = schemaPart.version.toString();
    if (outOfDate)
      s += " (Out of date)";
    return s;
  }

  /**
   * When showSchemaVersion is false, a schema kit shows a dash instead of its version.
   */
  String getSchemaVersionText(boolean showSchemaVersion)
  {
    if (schemaPart == null)
      return "";

    if (showSchemaVersion)
      return getSchemaVersion();
    
    return "-";
  }

  String getLatestVersion()
    {
    return latestKitFile == null ? "" : latestKitFile.version.toString();
    }

  Version getSelectedVersion()
    {
    return selectedKitFile == null ? null :selectedKitFile.version;
    }

  String makeActionText()
    {
    return makeActionText(getSelectedVersion());
    }

  BImage makeRowIcon()
    {
    return makeRowIcon(getSelectedVersion());
    }
    
  // Make a suitable description of the action that would occur to the kit if other were selected
  
  String makeActionText(Version otherVersion)
    {
    // With no selection, rows outside the schema or not required by the app show nothing;
    // otherwise the text says the kit would be dropped.
    if (otherVersion == null)
      {
      if (schemaPart == null || !requiredByApp)
        return "";
      else if (tableModel.isNewApp)
        return "Don't install";
      else
        return "Remove";
      }
      
    if (tableModel.isNewApp || schemaPart == null)
      return "Install " + otherVersion;

    // Only -1, 0 and 1 are handled, so compareTo must return exactly these values; e.g. schema 1.2
    // and other 1.3 give Upgrade to 1.3.
    switch (otherVersion.compareTo(schemaPart.version))
      {
      case -1:
        return "Downgrade to " + otherVersion;

      case 0:
        return "Keep at " + otherVersion;

      case 1: 
        return "Upgrade to " + otherVersion;

      default:
        return "version compare invalid result";
      }
    }
    

      
  // Make an appropriate icon of the action that would occur to the kit if other were selected
  BImage makeRowIcon(Version otherVersion)
    {
    if (otherVersion == null)
      {
      // With no selection, kits not in the schema show as available, unrequired ones as unused
      // (upgradable if a newer kit exists), and required ones as removed.
      if (schemaPart == null)
        return ImgAvailable;
      else if (!requiredByApp)
      {
       boolean upgradable = latestKitFile != null && latestKitFile.version.compareTo(schemaPart.version) > 0;
        if (upgradable)
          return ImgUnusedUpgradable;
       return ImgUnused;
      }
      else
        return ImgRemove;
      }
      
    if (schemaPart == null)
      return ImgAdd;

    switch (otherVersion.compareTo(schemaPart.version))
      {
      case -1:
        return ImgDowngrade;

      case 0:
      {
        // When the same version is selected, the icon still shows whether a newer kit file is
        // available.
        boolean upgradable = latestKitFile != null && latestKitFile.version.compareTo(schemaPart.version) > 0;
        if (!requiredByApp)
          return upgradable ? ImgUnusedUpgradable : ImgUnused;
        if (upgradable)
          return ImgUpgradable;
        
        return ImgNoAction;
      }

      case 1: 
        return ImgUpgrade;

      default:
        return null;
      }
    }

  private Version selectedVersion()
    {
    if (selectedKitFile == null)
      return null;
    return selectedKitFile.version;
    }

  // Return true for failed dependencies, description of failed deps set in message
  boolean anyUnmetDependency()
    {
    message = "";
    // A dependency fails when its kit has no row, when that row has no selection, or when the
    // selected version does not match.
    for (Depend depend:dependencies)
      {
      KitRow row = tableModel.lookupRow(depend.name());
      if (row == null)
        message += depend + ", ";
      else
        {
        Version version = row.selectedVersion();
        if (version == null || !depend.match(version))
          message += depend + ", ";
        }
      }
    if (message.length() > 0)
      message = "Requires " + message.substring(0,message.length() - 2);
    return message.length() > 0;
    }

  boolean isInstalledKitChanging()
  {
    // A change is an install (no schema kit but a selection), a removal (a schema kit but no
    // selection), or a difference in version or checksum.
    if (schemaPart == null)
      return selectedKitFile != null;
    else if (selectedKitFile == null)
      return true;
    else
      return !schemaPart.version.equals(selectedKitFile.version) || (schemaPart.checksum != selectedKitFile.checksum);
  }
  
  void setSelectedKitFile(KitFile kitFile) throws Exception
    {
    selectedKitFile = kitFile;
    // Dependencies are cleared first, so a null selection leaves none.
    dependencies.clear();
    
    if (selectedKitFile == null)
      return;

    ZipFile zip = new ZipFile(kitFile.file);
    KitManifest manifest = new KitManifest(kitFile.name);

    // The zip is closed in the finally block, including when the manifest is missing or fails to
    // parse.
    try
      {
      ZipEntry entry = zip.getEntry("manifest.xml");
      if (entry == null)
        throw new Exception("Missing 'manifest.xml' manifest in " + kitFile);
      manifest.decodeXml(XParser.make(kitFile.toString(), zip.getInputStream(entry)).parse());
      }
    finally
      {
      zip.close();
      }

    // The HashSet drops duplicate dependencies, using Depend's own equality.
    for (Depend d : manifest.depends)
      dependencies.add(d);
    }

  void updateAction(KitFile kf) throws Exception
    {
    setSelectedKitFile(kf);
    tableModel.updateView();
    }

  String message = "";
  /**
   * Not assigned within this class; it starts false and decides between Remove and Don't install,
   * and between the required and unused icons.
   */
  boolean requiredByApp;
  boolean outOfDate;
  
  KitsTableModel tableModel;
  String kitName;
  KitPart schemaPart;
  HashSet<Depend> dependencies = new HashSet<Depend>();
  KitFile latestKitFile;
  KitFile selectedKitFile;

  static BImage ImgNoAction = BImage.make("module://ontrolSedonanet/rc/kitNoAction.png");
  static BImage ImgUpgradable = BImage.make("module://ontrolSedonanet/rc/kitUpgradable.png");
  static BImage ImgUnusedUpgradable = BImage.make("module://ontrolSedonanet/rc/kitUnusedUpgradable.png");
  static BImage ImgUpgrade = BImage.make("module://ontrolSedonanet/rc/kitUpgrade.png");
  static BImage ImgAdd = BImage.make("module://ontrolSedonanet/rc/kitAdd.png");
  static BImage ImgDowngrade = BImage.make("module://ontrolSedonanet/rc/kitDowngrade.png");
  static BImage ImgRemove = BImage.make("module://ontrolSedonanet/rc/kitRemove.png");
  static BImage ImgNotSupported = BImage.make("module://ontrolSedonanet/rc/kitNotSupported.png");
  static BImage ImgAvailable = BImage.make("module://ontrolSedonanet/rc/kitAvailable.png");
  static BImage ImgUnused = BImage.make("module://ontrolSedonanet/rc/kitUnused.png");
   
  }
