/*
 * Restores an app onto the connected device from a backup zip, then re-sends the font and image
 * files the zip holds. getContent links the file chooser to the fileSelected action.
 * doFileSelected then pulls the .sax app out of the zip, checks that ORION or R-ION matches the
 * device in screenInfo, and hands the app to a kit manager pane. doCommit needs that step first,
 * because it reuses backupZipFile and kmPane. It puts the app, clears the device's fonts and
 * images folders, walks every zip entry into an OxPutFileWorker transfer list, and runs that list
 * in a progress dialog.
 */
package com.zenvalia.ontrolTeltariaOx.tools;

import com.zenvalia.ontrolTeltariaOx.OxPutFileWorker;
import com.zenvalia.ontrolTeltariaOx.util.OntOxFontUtil;
import com.zenvalia.ontrolTeltariaOx.util.OntOxImageUtil;
import com.zenvalia.ontrolTeltariaOx.util.OxUtil;
import com.zenvalia.sedonanet.LogListener;
import com.zenvalia.sedonanet.OntrolFileUtil;
import com.zenvalia.sedonanet.ui.fieldEditors.BFileChooser;
import com.zenvalia.sedonanet.ui.tools.BKitManagerPane;
import com.zenvalia.sedonanet.ui.tools.BTeltariaTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.ActionInvokeException;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BProgressDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.swing.filechooser.FileNameExtensionFilter;

import teltaria.Schema;
import teltaria.offline.OfflineApp;

@NiagaraType
@NiagaraAction(name="fileSelected")

public class BPutWithFilesTool 
extends BTeltariaOxTool
implements LogListener
{
  /**
   * Fired through the link made in getContent; by the Niagara action convention it is handled by
   * doFileSelected.
   */
  public static final Action fileSelected = newAction(0, null);
  public void  fileSelected() { invoke(fileSelected, null, null); }
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPutWithFilesTool.class);

  /**
   * Its right side holds the kit manager pane after a valid selection; doCommit empties it again.
   */
  BEdgePane   contentPane;
  /**
   * Created on the first valid selection and reused, being re-initialised for each new app.
   */
  BKitManagerPane kmPane;
  private BFileChooser srcFileChooser;
  
  OfflineApp app;
  /**
   * Set by doFileSelected and read a second time by doCommit to queue files.
   */
  File  backupZipFile;

  /**
   * A new worker per commit, filled by processZipEntry and run by the progress dialog.
   */
  OxPutFileWorker  putWorker;
  
  public BImage getHeaderImage() { return icon; }
  
  public String getHeaderTitle() { return "Put with Files"; }

  public String getHeaderDescription() { return "Restore app from a back-up zip file including image files and font files."; }

  public String getCommitButtonLabel() { return "Put"; }

  @Override
  public void selected() throws Exception
  {
    super.selected();
    textPane.clear();
    info("Select a backup file to restore");
  }

  public BWidget getContent()
  {
    File defaultFolder = new File(OntrolFileUtil.MASTER_TELTARIA_HOME, "store/apps");
    srcFileChooser = new BFileChooser("SourceFile", defaultFolder);
    FileNameExtensionFilter filter = new FileNameExtensionFilter("Teltaria backup files", "zip");
    srcFileChooser.setFilter(filter);
    linkTo("lk0", srcFileChooser, BFileChooser.fileSelected, fileSelected);

    contentPane = new BEdgePane();
    contentPane.setTop(new BBorderPane(srcFileChooser, BBorder.none));
    contentPane.setCenter(textPane);

    return contentPane;
  }
  
  public void doCommit()
  {
    contentPane.setRight(new BNullWidget());
    repaint();

    // Commit is re-enabled only at the end of a successful doFileSelected, so a second Put needs a
    // fresh selection.
    commitEnable(false);
    // If the kit manager fails to put the app, no device files are deleted or sent.
    boolean putAppSuccess = kmPane.doCommit();
    if (!putAppSuccess) return;
    
    try {
      info("Trigger delete file actions.");
      plat.lease();
      // The wildcard arguments clear the device's fonts and images folders before the new copies
      // are queued.
      Action deleteFileAction = plat.getAction("deleteFile");
      plat.invoke(deleteFileAction, BString.make("fonts/*"));
      plat.invoke(deleteFileAction, BString.make("images/*"));

      info("\nAdd files to transfer list:");
      putWorker = new OxPutFileWorker(this, client);

      // A second pass over the zip from its start; each entry's data must be read by
      // processZipEntry before the next getNextEntry call.
      ZipInputStream readStream = new ZipInputStream(new FileInputStream(backupZipFile));

      ZipEntry entry;
      while ( (entry = readStream.getNextEntry()) != null) {
        processZipEntry(readStream, entry);
      }
      readStream.close();
      info("");
      BProgressDialog.open(this, "Transfer files", putWorker);
    } catch (ActionInvokeException e) {
      // Each failure logs and returns before restartMessage, so the restart prompt follows only
      // when the file list was queued and the dialog opened.
      info("Delete file action failed :" + e.getMessage());
      textPane.append(e);
      e.printStackTrace();
      return;
    } catch (FileNotFoundException e) {
      info("File not found :" + backupZipFile);
      textPane.append(e);
      e.printStackTrace();
      return;
    } catch (IOException e) {
      info("Exception :" + e.getMessage());
      textPane.append(e);
      e.printStackTrace();
      return;
    } catch (Exception e) {
      info("Exception :" + e.getMessage());
      textPane.append(e);
      e.printStackTrace();
      return;
    }
  
    restartMessage();
  }
  
  /**
   * Entries are sorted by their folder part. For example, "a/b/name.png" gives fileDir "a/b",
   * fileName "name" and fileExt ".png". Entries at the zip root get an empty fileDir, so they
   * match none of the three tests and are skipped, as are files without an extension.
   */
  private void processZipEntry(ZipInputStream readStream, ZipEntry entry) throws Exception
  {
    if (entry.isDirectory()) return;

    String entryName = entry.getName();

    // Accepts either separator and is -1 when there is none; for "abc/x.png" it is 3, giving
    // fileName "x", fileExt ".png" and fileDir "abc".
    int lastSepPos = Math.max(entryName.lastIndexOf("/"), entryName.lastIndexOf("\\"));
    // Also drops names whose only dot lies in a folder part, e.g. "a.b/name" has its dot at 1,
    // which is not past the separator at 3.
    if (entryName.lastIndexOf(".") <= lastSepPos) return;
    String fileName = entryName.substring(lastSepPos+1, entryName.lastIndexOf("."));
    String fileExt = entryName.substring(entryName.lastIndexOf("."));
    String fileDir = "";
    if (lastSepPos>0) fileDir = entryName.substring(0, lastSepPos);
    boolean isFontFile = isFont(fileDir); 
    boolean isImageFile = isImage(fileDir, fileExt); 
    // A plain prefix test, so "system" and any folder under it both count.
    boolean isSystemFile = fileDir.startsWith("system");
    if (!isFontFile && !isImageFile && !isSystemFile) return;

    if (isFontFile) {
      // A local copy chosen for this device type wins over the zipped font; the entry's data is
      // then left unread and skipped by the next getNextEntry.
      File localFontFile = OntOxFontUtil.fontFile(fileName, screenInfo);
      if (localFontFile.exists()) {
        addToTransferList(localFontFile, fileDir);
        return;
      }
      info("Local file not found for font '" + fileName + "'. Will extract from backup file.");
    }

    if (isFontFile || isImageFile) {
      // Keeps the entry's relative path under the local folder.
      File file = new File(OxUtil.ONTROL_FOLDER, entryName);
      extractToFile(file, readStream);  // method below
      addToTransferList(file, fileDir);   // method below
      return;
    }

    if (isSystemFile) {
      // Among system entries only "logo" is handled; every other one is ignored.
      if (fileName.equals("logo")) {
        File imageBankDir = OntOxImageUtil.imageBankFolder(screenInfo.isOrion);
        File file = new File(imageBankDir, fileName + fileExt);
        extractToFile(file, readStream);    // Extract from zipFile and write to file

        // Images go through addImageFile, not addTransfer; a null result means nothing was added,
        // and nothing is logged.
        File imageFile = putWorker.addImageFile(file, screenInfo);
        if (imageFile != null) info("  system/" + imageFile.getName());
      }
    }
  }

  /**
   * Copies only the current entry, because ZipInputStream.read returns -1 at the end of that
   * entry. Any existing file is replaced and missing parent folders are created.
   */
  private void extractToFile(File file, ZipInputStream readStream) throws Exception
  {
    if (file.exists()) file.delete();
    file.getParentFile().mkdirs();
    FileOutputStream writeStream = new FileOutputStream(file);
    int len = 0;
    byte[] buffer = new byte[2048];
    while ( (len = readStream.read(buffer)) > 0) {
      writeStream.write(buffer, 0, len);
    }
    writeStream.close();
  }

  /**
   * The folder must equal this device type's image bank name exactly, and only lower-case .png,
   * .jpg and .jpeg extensions qualify.
   */
  private boolean isImage(String fileSourceDir, String fileExt)
  {
    return fileSourceDir.equals(OntOxImageUtil.imageBankName(screenInfo.isOrion)) &&
           (fileExt.equals(".png") || fileExt.equals(".jpg") || fileExt.equals(".jpeg"));
  }

  /**
   * The extension is not checked; either the plain "fonts" folder or the device type's font bank
   * name qualifies.
   */
  private boolean isFont(String fileSourceDir)
  {
    return fileSourceDir.equals("fonts") ||
           fileSourceDir.equals(OntOxFontUtil.fontBankName(screenInfo.isOrion));
  }

  /**
   * Routing uses the entry's folder, not the file's own location, because a font source may be a
   * local file found outside the zip.
   */
  private void addToTransferList(File sourceFile, String fileSourceDir)
  {
    String fileName = sourceFile.getName();
    String fileExt = fileName.substring(fileName.lastIndexOf("."));
    if (isFont(fileSourceDir)) {
      info("  fonts/" + fileName);
      putWorker.addTransfer(sourceFile, "fonts");   // Use "fonts" on the device file system even when the local source folder is the font bank
    }
    else if (isImage(fileSourceDir, fileExt)) {
      // Logged under images/ with the name the worker returns, which may differ from the source
      // name.
      File imageFile = putWorker.addImageFile(sourceFile, screenInfo);
      if (imageFile != null) info("  images/" + imageFile.getName());
    }
  }

  public void doFileSelected()
  {
    // Commit stays disabled on a cancelled choice or any failed check below; only the last line
    // enables it.
    commitEnable(false);
    backupZipFile = srcFileChooser.getSelectedFile();
    if (backupZipFile == null) return;
    
    textPane.clear();
    try {
      // Any failure while extracting or decoding, including a zip with no .sax entry, ends in the
      // catch below with an error line.
      File saxFile = extractSaxFileFromBackupZip(backupZipFile);
      app = OfflineApp.decodeApp(saxFile);
      Schema backupSchema = app.schema;
      
      // The kits in the backup's schema identify its device type, and ORION is tested first. A
      // schema with neither kit is rejected outright, and each known type must match
      // screenInfo.isOrion.
      boolean backupIsOrion = backupSchema.kit("ontrolOrion") != null;
      boolean backUpIsRion = backupSchema.kit("ontrolRion") != null;
      boolean deviceIsOrion = screenInfo.isOrion;

      if (backupIsOrion) {
        info("Backup is from an ORION.\n");
        if (!deviceIsOrion) {
          info("Connected device is incompatible with backup!");
          return;
        }
      }
      else if (!backUpIsRion) {
        info("SEVERE: Backup is incompatible with device!");
        return;
      } 
      else {
        info("Backup is from a R-ION\n");
        if (deviceIsOrion) {
          info("Connected device is incompatible with backup!");
          return;
        }
      }
      if (kmPane  == null) kmPane = new BKitManagerPane(client, this, contentPane);
      // Tells the pane whether the extracted .sax carries checksums.
      kmPane.initializeFromNewApp(app, BTeltariaTool.doesBackupHaveChecksums(saxFile));
      contentPane.setRight(kmPane);
      info("Manage kits to be loaded, then press PUT button");
    } catch (Exception e) {
      e.printStackTrace();
      info("ERROR processing selected file : " + e.getMessage());
      return;
    }
    commitEnable(true);    
  }
  
  /**
   * Copies the first entry with a lower-case ".sax" extension into a temporary file that is
   * deleted when the VM exits, and returns null when there is none. createTempFile needs a prefix
   * of at least three characters, so a shorter .sax name throws IllegalArgumentException.
   */
  private File extractSaxFileFromBackupZip(File backupZip) throws IOException
  {
    ZipInputStream readStream = new ZipInputStream(new FileInputStream(backupZip));
    ZipEntry entry;
    byte[] buffer = new byte[2048];

    while ( (entry = readStream.getNextEntry()) != null) {
      String name = entry.getName();
      // folders and files without an extension are no .sax
      if (name.lastIndexOf(".") <= name.lastIndexOf('/')) continue;
      String fileName = name.substring(name.lastIndexOf('/')+1, name.lastIndexOf("."));
      String fileExt = name.substring(name.lastIndexOf("."));
      if (fileExt.equals(".sax")) {
        File file = File.createTempFile(fileName, fileExt);
        file.deleteOnExit();
        FileOutputStream writeStream = new FileOutputStream(file);
        int len = 0;
        while ( (len = readStream.read(buffer)) > 0) {
          writeStream.write(buffer, 0, len);
        }
        writeStream.close();
        info("Extracted " + name + "\n");
        readStream.close();
        return file;
      }
    }
    readStream.close();
    return null;
  }
  
  private static BImage icon = BImage.make("module://ontrolSedonanet/rc/backupRestore.png");

}
