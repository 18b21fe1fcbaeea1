/*
 * Backs up the application on a connected device into a zip archive whose folder and name the user
 * chooses. getContent builds the form; selected fills a default file name from the app's device
 * and app names and enables Commit. doCommit streams three device files into the archive under
 * device/, encodes the offline app to a temporary .sax file, adds it as app.sax and closes the
 * archive, logging each step through info. The client, text pane, console and app it uses come
 * from the BTeltariaTool base.
 */
package com.zenvalia.sedonanet.ui.tools;

import com.zenvalia.sedonanet.OntrolFileUtil;
import com.zenvalia.sedonanet.util.OntZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.zip.ZipOutputStream;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandEvent;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.file.BDirectoryChooser;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;

import teltaria.offline.OfflineComponent;

@NiagaraType

public class BGetAppTool extends BTeltariaTool
{
  public Type getType() { return TYPE; }  public static final Type TYPE = Sys.loadType(BGetAppTool.class);   
  
  @Override
  public BImage getHeaderImage() { return icon; }
  @Override
  public String getHeaderTitle()       { return "Get App Tool";                }
  @Override
  public String getHeaderDescription() { return "Backup app on device to .sax file"; }
  @Override
  public String getCommitButtonLabel() { return "Get";                         }
  
  @Override
  public BWidget getContent()
  {
    // The default is MASTER_TELTARIA_HOME/store/apps. The field is built non-editable, so the folder
    // changes only through OpenButton.
    File defaultDestDirectory = new File(OntrolFileUtil.MASTER_TELTARIA_HOME, "store/apps");
    destDirField = new BTextField(defaultDestDirectory.getAbsolutePath(), 72, false);
    
    // Created checked and disabled, so doCommit always passes false as the second argument of
    // encodeAppXml.
    saveChecksums = new BCheckBox("Save kit checksums in sax file", true);
    saveChecksums.setEnabled(false);
    
    destFileName = new BTextField("", 72);
    
    // Three columns: the folder row with its browse button, the file-name row padded by a null
    // widget, then a null widget that puts the checkbox under the file-name field.
    BGridPane choosePane = new BGridPane(3);
    choosePane.add(null, new BLabel("Save Folder"));
    choosePane.add(null, destDirField);
    choosePane.add(null, new OpenButton());
    choosePane.add(null, new BLabel("File Name"));
    choosePane.add(null, destFileName);  
    choosePane.add(null, new BNullWidget());
    choosePane.add(null, new BNullWidget());
    choosePane.add(null, saveChecksums);
  
    BFlowPane flowPane = new BFlowPane(BHalign.left);    
    
    flowPane.add(null, choosePane);
    
    BEdgePane ret = new BEdgePane();
    ret.setTop(flowPane);
    ret.setCenter(new BNullWidget());
    
    return ret;
  }
  
  class OpenButton extends BButton
  {
    OpenButton() { super(browseIcon); setButtonStyle(BButtonStyle.toolBar); }  
    public void doInvokeAction(CommandEvent evt) 
    {
      // The chooser is built on the first click and reused on later ones.
      if(dirChooser == null) dirChooser = BDirectoryChooser.make(BGetAppTool.this); 
      File f = new File(destDirField.getText());
      BOrd o = BFileSystem.INSTANCE.localFileToOrd(f);
      
      dirChooser.setCurrentDirectory(o);
      // A null result means the dialog was dismissed, and the field keeps its old folder.
      o = dirChooser.show();
      if(o != null)
      {
        // The chosen ord is resolved to a directory and turned back into a local path, because
        // doCommit reads the field as a plain File.
        BDirectory directory = (BDirectory)o.get();
        FilePath fp = directory.getFilePath();
        f = BFileSystem.INSTANCE.pathToLocalFile(fp);
        destDirField.setText(f.toString());
      }
    }
    
    BDirectoryChooser dirChooser;
  }
  
  @Override
  public void selected() throws Exception
  {
    // The device and app names are read from the first component of the offline app.
    OfflineComponent appComp = getApp().lookup(0);
    String deviceName = appComp.getStr("deviceName");
    String appName    = appComp.getStr("appName");
    
        
    String date = DateTimeFormatter.BASIC_ISO_DATE.format(LocalDate.now());
    String time = DateTimeFormatter.ofPattern("HHmmss").format(LocalTime.now());
    
    // Gives app-<deviceName>-<appName>-<yyyyMMdd>-<HHmmss>.zip, so backups taken in different
    // seconds get different names; the user may edit it before committing.
    String defaultDestFileName = "app-"+ deviceName+"-"+appName
        +"-"+date+"-"+time+".zip";
      
    destFileName.setText(defaultDestFileName);
    
    commitEnable(true);
  }
  
  public void doCommit() throws Exception
  {
    // Commit is disabled before any work starts, so a second click cannot begin another backup
    // into the same archive.
    commitEnable(false);
    
    ((BEdgePane) getCenter()).setCenter(textPane);
    
    info("Get App\n");
    
    File destDirectory = new File(destDirField.getText());
    // The result of mkdirs is ignored; if the folder cannot be made, the FileOutputStream below
    // throws.
    destDirectory.mkdirs();
    File destFile = new File(destDirectory, destFileName.getText());   
    
    // Opening the stream creates the target file or truncates an existing one.
    FileOutputStream fos = new FileOutputStream(destFile);
    ZipOutputStream out = new ZipOutputStream(fos);
    
    // Each device file is stored under device/ with its device path; m/m.zip differs from the
    // other two only in the second boolean flag.
    OntrolFileUtil.receiveFileIntoZip(this, client, "app.sab",       out, "device/app.sab",       true, true, console);
    OntrolFileUtil.receiveFileIntoZip(this, client, "kits.scode",    out, "device/kits.scode",    true, true, console);
    OntrolFileUtil.receiveFileIntoZip(this, client, "m/m.zip",       out, "device/m/m.zip",       true, false, console);
    
        
    info("Convert application to .sax format" +(saveChecksums.isSelected()? " [with kit checksums]":""));
    
    // encodeAppXml writes to a File, so the .sax goes to a temporary file that is copied into the
    // archive and then deleted.
    File saxFile = File.createTempFile("app", ".sax");
    
    try
    {
      // The second argument is the negation of the checkbox, so a checked box passes false.
      getApp().encodeAppXml(saxFile, !saveChecksums.isSelected());
    } catch (Exception e)
    {
      info("Failed:" + e.getMessage() + "\n\n");
      // Logs the failure to the text pane and ends the commit without re-enabling it. The archive
      // is closed with the device files it holds.
      textPane.append(e);                           
      e.printStackTrace();
      saxFile.delete();
      out.close();
      fos.close();
      return;
    }
    
    info("Save app.sax in archive");
    OntZipUtil.addToZipFile(saxFile, "app.sax", out);
                            
                                                                                
    saxFile.delete();     
    
    info("\nSaved backup " + destFile);   
                           
                                                                
    // Closing the ZipOutputStream finishes the archive by writing its central directory; only then
    // is the file a readable zip.
    out.close(); 
    fos.close();
        
    
  }
  
  BTextField destDirField;
  BTextField destFileName;
  BCheckBox  saveChecksums;
   
  private static BImage browseIcon = BImage.make("module://icons/x16/open.png");                                    
  private static BImage icon = BImage.make("module://ontrolSedonanet/rc/backupRestore.png");                                    
}
