package com.zenvalia.sedonanet.ui.tools;

import com.zenvalia.sedonanet.datatypes.BKitInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.baja.gx.BImage;
import javax.baja.ui.table.TableModel;

import teltaria.Depend;
import teltaria.Kit;
import teltaria.KitPart;
import teltaria.kit.KitDb;
import teltaria.kit.KitFile;
import teltaria.manifest.KitManifest;
import teltaria.manifest.ManifestDb;
import teltaria.offline.OfflineApp;
import teltaria.offline.OfflineComponent;
import teltaria.xml.XParser;

/**
 * Table model with one KitRow per local kit. Rows for the kits in schemaKitFiles come first, in
 * kit-name order; the rest of the local kits follow.
 */
public class KitsTableModel extends TableModel
{
  public KitsTableModel(BKitManagerPane kmPane)
  {
    super();
    this.kmPane = kmPane;
  }

  /**
   * Setup the KitRow table for a live app/scode running on a device.
   *
   * @param app                offline app model built from the live app
   * @param installedKits      kits installed on the device
   * @param useLatest          currently unused
   * @throws Exception         if something goes wrong
   */
  public void initializeFromDevice(OfflineApp app, BKitInfo[] installedKits, boolean useLatest) throws Exception
  {
    this.app = app;

    isNewApp = false;
    schemaKitFiles.clear();

    // for each installed kit, find this pc's KitFile matching its version
    for(BKitInfo kInfo : installedKits)
    {
      // The "=" constraint asks for exactly the version installed on the device. matchBest may
      // still replace it with a fixed version for Tridium kits, or return null if loading fails.
      KitFile kitFile = matchBest(kInfo.getKitName(), kInfo.getVersion() + "=");
      if (kitFile == null)
        throw new Exception("No local kit file for " + kInfo.getKitName() + " " + kInfo.getVersion());
      schemaKitFiles.put(kitFile.name, kitFile);
    }

    analyzeRequiredKits();
    addRows(true);
    updateView();
  }

  /**
   * Setup the KitRow table from the schema of an offline app model
   *
   * @param app                 offline app model
   * @param backupHasChecksums  whether the schema versions are shown
   * @throws Exception          if something goes wrong
   */
  public void initializeFromNewApp(OfflineApp app,  boolean backupHasChecksums) throws Exception
  {
    this.app = app;

    isNewApp = true;
    showSchemaVersions = backupHasChecksums;
    schemaKitFiles.clear();

    // from the schema extracted from the app model, build the KitFile for that named kit
    // and checksum
    for(Kit kit : app.schema.kits)
    {
      String kitName = kit.name;
      // Matching by checksum picks the local kit file whose contents agree with the app's schema,
      // not only its version.
      Depend d = Depend.makeChecksum(kitName, kit.checksum);
      KitFile kitFile = KitDb.matchBest(d);
      if (kitFile == null)
        throw new Exception("No local kit file for " + d);

      schemaKitFiles.put(kitName, kitFile);
    }

    analyzeRequiredKits();
    addRows(false);
    // The dependency check gates Commit, as for a live app.
    updateView();

    getTable().sizeColumnsToFit();
  }

  /**
   * Match the KitFile for a kitName using no checksum. Tries the "=" constraint first,
   * and falls back to the plain kit name if nothing matches.
   */
  KitFile matchBestKit(String kitName)
  {
    KitFile kitFile = KitDb.matchBest(kitName + "=");

    if(kitFile == null)
    {
      kitFile = KitDb.matchBest(kitName);
    }
    return kitFile;
  }

  private void addRows(boolean keepUnused) throws Exception
  {
    String[]  kitNames = KitDb.kits();

    // create the KitRows model data
    kitRows = new KitRow[kitNames.length];
    int i = 0;
    outOfDateKit = false;

    // schemaKitFiles is a TreeMap, so schema rows come out in kit-name order.
    for(KitFile kitFile : schemaKitFiles.values())
    {
      kitRows[i] = new KitRow(this, kitFile, showSchemaVersions);
      if(kitRows[i++].outOfDate) outOfDateKit = true;
    }

    for(String kitName : kitNames)
    {
      // lookupRow skips null slots, so it works while the array is still being filled.
      if(lookupRow(kitName) == null) // not in schema
        kitRows[i++] = new KitRow(this, kitName );
    }

    // mark required schema kits and select their kit files
    for(KitFile kitFile : schemaKitFiles.values())
    {
      String kitName = kitFile.name;
      boolean required = requiredKitNames.contains(kitName);
      KitRow row = lookupRow(kitName);
      row.requiredByApp = required;
      // For a new app, schema kits no component needs are left unselected, so selectedKitParts
      // drops them. For a live device every installed kit stays selected.
      if(!keepUnused && !required) continue;
      row.setSelectedKitFile(schemaKitFiles.get(kitName));
    }
  }

  private void analyzeRequiredKits() throws Exception
  {
    // mark all the kits required by the app.
    requiredKitNames.clear();
    // Component ids run from 0 to maxId inclusive. Ids with no component return null and are
    // skipped.
    for (int maxId = app.maxId(), i = 0; i <= maxId; ++i)
    {
      OfflineComponent c = app.lookup(i);
      if (c == null) continue;
      String kitName = c.type.kit.name;
      // Once a kit name is in the set, its dependency tree has already been walked.
      if (!requiredKitNames.contains(kitName))
      {
        KitFile kitFile = schemaKitFiles.get(kitName);
        addDependencies(kitFile);
      }
    }
  }

  /**
   * Adds the kit and, recursively, the best matches of its dependencies
   * to the required kit names.
   */
  private void addDependencies(KitFile kitFile) throws Exception
  {
    // The name is added before recursing, so a dependency cycle ends instead of recursing forever.
    requiredKitNames.add(kitFile.name);

    for(Depend d : kitFileDepends(kitFile))
    {
      if(!requiredKitNames.contains(d.name()))
      {
        KitFile df = KitDb.matchBest(d);
        // With no local kit file for d the kit is still required; its dependent's row reports d.
        if (df == null) requiredKitNames.add(d.name());
        else addDependencies(df);
      }
    }
  }

  /**
   * Reads the dependencies from the manifest.xml inside the kit zip. The zip is closed in finally
   * even when the entry is missing or parsing fails.
   */
  private static Depend[] kitFileDepends(KitFile kitFile) throws Exception
  {
    ZipFile zip = new ZipFile(kitFile.file);
    KitManifest manifest = new KitManifest(kitFile.name);
    try
    {
      ZipEntry entry = zip.getEntry("manifest.xml");
      if (entry == null) throw new Exception("Missing \'manifest.xml\' manifest in " + kitFile);
      manifest.decodeXml(XParser.make(kitFile.toString(), zip.getInputStream(entry)).parse());
    }
    finally
    {
      zip.close();
    }
    return manifest.depends;
  }

  /**
   * Return the best match of kit named kitName with any version.
   */
  KitFile matchBest(String kitName)
  {
    return matchBest(kitName, null);
  }

  /**
   * Find the best local KitFile for kitName under the given version constraint.
   * Unless patched core kits are allowed, Tridium kits are forced to a fixed version.
   *
   * @param kitName            kit name
   * @param versionConstraint  version constraint, or null for any version
   * @return                   the best matching KitFile, or null on error
   */
  KitFile matchBest(String kitName, String versionConstraint)
  {
    try
    {
      // "0+" accepts any version.
      if (versionConstraint == null) versionConstraint = "0+";
      KitManifest manifest =  ManifestDb.loadForLocalKit(kitName);

      // any non allowed patched core kits, force a fixed version match
      if (!allowPatchedCore && manifest.vendor.equals("Tridium"))
        versionConstraint = "1.2.28=";

      Depend d = Depend.parse(kitName + ' ' + versionConstraint);
      return KitDb.matchBest(d);
    }
    catch (Exception e)
    {
      // Errors are only printed. Callers get null and must handle it.
      e.printStackTrace();
    }

    return null;
  }

  /////////////////////////////////////////////////////////////////
  // Model
  /////////////////////////////////////////////////////////////////

  public int getColumnCount() { return COL_COUNT; }

  /**
   * Before either initialize method runs, kitRows is empty and the table has no rows.
   */
  public int getRowCount() { return kitRows.length; }

  public String getColumnName(int col)
  {
    // For the case of a new app, the label of the schema version is changed from "Installed"
    // to "Backup".
    if(col == COL_INSTALLED && isNewApp) return "Backup";
    return colLabels[col];
  }

  public Object getValueAt(int row, int col)
  {
    KitRow kitRow = kitRows[row];

    switch (col)
    {
    case COL_KIT_NAME:
      return kitRow.kitName;
    case COL_INSTALLED:
      return kitRow.getSchemaVersionText(showSchemaVersions);
    case COL_LATEST:
      return kitRow.getLatestVersion();
    case COL_ACTION:
      return kitRow.makeActionText();
    case COL_VERIFY:
      return kitRow.message; // validation message, errors and/or warnings
    default:
      return "Oooops";
    }
  }

  public BImage getRowIcon(int row)
  {
    return kitRows[row].makeRowIcon();
  }

  /////////////////////////////////////////////////////////////////
  // Utils
  /////////////////////////////////////////////////////////////////

  KitRow lookupRow(String kitName)
  {
    for(KitRow r : kitRows)
    {
      if (r != null && kitName.equals(r.kitName)) return r;
    }
    return null;
  }

  void updateView()
  {
    boolean unmetDependency = false;
    boolean anyKitChange = false;

    for(KitRow r : kitRows)
    {
      // The flags are OR-ed across rows, so a single row is enough to set either one.
      unmetDependency |= r.anyUnmetDependency();
      anyKitChange |= r.isInstalledKitChanging();
    }

    if(anyKitChange)
    {
      // if any installed kit changes, the kits must be rebuilt
      kmPane.rebuildKits.setSelected(true);
    }
    // When an installed kit changes, rebuilding is forced on and the checkbox is disabled so it
    // cannot be cleared. Otherwise the user may choose.
    kmPane.rebuildKits.setEnabled(!anyKitChange); // no choice, enabled if none changing

    // Commit stays disabled while any row has an unmet dependency.
    kmPane.commitEnable(!unmetDependency );

    updateTable(true);
  }

  /**
   * Only rows with a selected kit file contribute, in row order. Each kit is pinned by name,
   * checksum and version.
   */
  KitPart[] selectedKitParts()
  {
    // used for putting the agreed kits.scode file
    ArrayList<KitPart> parts = new ArrayList<KitPart>();

    for(KitRow r : kitRows)
    {
      if(r.selectedKitFile != null)
         parts.add(new KitPart(r.selectedKitFile.name, r.selectedKitFile.checksum, r.selectedKitFile.version));
    }

    return parts.toArray(new KitPart[parts.size()]);
  }

  void updateAll() throws Exception
  {
    for(KitRow row : kitRows)
    {
      // Only rows that already have a selection move to their latest kit file, if there is one.
      // Unselected kits stay out of the build.
      if(row.selectedKitFile != null && row.latestKitFile != null)
        row.setSelectedKitFile(row.latestKitFile);
    }
    updateView();
  }


  /////////////////////////////////////////////////////////////////
  // State
  /////////////////////////////////////////////////////////////////

  BKitManagerPane kmPane;

  KitRow[] kitRows = new KitRow[0];

  boolean isNewApp;
  boolean allowPatchedCore = false;
  OfflineApp app;

  //////////////////////////////////////////////////////////////////////////////
  // Required KitFiles and Versions
  //////////////////////////////////////////////////////////////////////////////

  TreeMap<String,KitFile> schemaKitFiles = new TreeMap<String,KitFile>();
                                                    // for new app, this is built from the app's schema
                                                    // for live app, from the kits installed on the device

  HashSet<String>   requiredKitNames = new HashSet<String>();
                                                    // kits used by the app's components and their dependencies

  boolean showSchemaVersions = true;
  boolean outOfDateKit;                               // whether any schema kit row is out of date

  // View
  static final int COL_KIT_NAME              = 0;
  /**
   * These indices must match the order of colLabels.
   */
  static final int COL_INSTALLED             = 1;
  static final int COL_LATEST               = 2;
  static final int COL_ACTION               = 3;
  static final int COL_VERIFY               = 4;

  static final int COL_COUNT = 5;

  static  String[] colLabels =
  {
    "Kit Name",
    "Installed",
    "Latest",
    "Action",
    "Validation",
  };

}
