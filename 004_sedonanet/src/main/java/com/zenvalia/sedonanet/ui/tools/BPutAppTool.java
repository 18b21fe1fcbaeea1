/*
 * Lets the user pick an app file, turns it into a .sax in the temp folder, and hands the decoded
 * app to a kit manager pane to be committed to the device. Choosing a file fires the chooser's
 * fileSelected topic. That topic is linked to the putFileSelected action, so doPutFileSelected
 * runs on every selection. getContent must run before any selection, because it creates the
 * chooser and the edge pane that the action handler uses. Committing is left to the kit manager
 * pane, and the restart notice is printed when that pane reports success.
 */
package com.zenvalia.sedonanet.ui.tools;

import com.zenvalia.sedonanet.OntrolFileUtil;
import com.zenvalia.sedonanet.ui.fieldEditors.BFileChooser;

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
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.swing.filechooser.FileNameExtensionFilter;

import teltaria.offline.OfflineApp;
import teltaria.util.FileUtil;

@NiagaraType
@NiagaraAction(
  name="putFileSelected"      
)
public class BPutAppTool extends BTeltariaTool
{

  /**
   * Invoking the action dispatches to doPutFileSelected, following the Niagara action convention.
   */
  public void putFileSelected() { invoke(putFileSelected,null,null); }
  public static final Action putFileSelected = newAction(0,null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPutAppTool.class);  

  public BImage getHeaderImage() { return icon; }
  public String getHeaderTitle() { return "Put App Tool"; }
  public String getHeaderDescription() { return "Install new app on device"; }
  public String getCommitButtonLabel() { return "Put"; }

  public BWidget getContent()
  {
    // The chooser opens in the store/apps folder under the master Teltaria home.
    File folder = new File(OntrolFileUtil.MASTER_TELTARIA_HOME,"store/apps");
    srcFileChooser = new BFileChooser("SourceFile",folder);
    FileNameExtensionFilter filter = new FileNameExtensionFilter("Teltaria app files and archives", "sax", "sab","zip");
    srcFileChooser.setFilter(filter);
    
    // The link makes each fileSelected event from the chooser invoke putFileSelected, so selecting
    // a file is enough to start the conversion.
    linkTo("lk0",srcFileChooser, BFileChooser.fileSelected, putFileSelected);

    contentPane = new BEdgePane();
    contentPane.setTop(new BBorderPane(srcFileChooser,BBorder.none));
    
    // textPane is created in init, so init must have been called before this content is built.
    contentPane.setCenter(textPane);
    textPane.append("Select file to start");
    return contentPane;
  }
  
  /**
   * Turns the chosen .zip, .sab or .sax file into a .sax, decodes it and shows the kit manager
   * pane. Commit is enabled only when this succeeds and the kits' dependencies are met. The
   * extension checks are case-sensitive.
   */
  public void doPutFileSelected()
  {
    textPane.clear();
    File f = srcFileChooser.getSelectedFile();
    if (f == null)
      return;

    // The temp folder must exist before app.sax is unzipped into it.
    OntrolFileUtil.TELTARIA_TEMP_FOLDER.mkdirs();

    sedonac.Compiler compiler = new sedonac.Compiler();
    
    File saxFile;
    
    if ( f.getName().endsWith(".zip") )
    {
      saxFile = null;
      // Each entry ending in .sax is copied to the same temp app.sax, so when there are several
      // such entries the last one wins.
      try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(f)))
      {
        ZipEntry entry;
        while( (entry = zipInputStream.getNextEntry()) != null)
        {
          if( entry.getName().endsWith(".sax"))
          {
            saxFile = new File(OntrolFileUtil.TELTARIA_TEMP_FOLDER,"app.sax");
            try (FileOutputStream outputStream = new FileOutputStream(saxFile))
            {
              // The inner loop reads only the current entry; read returns -1 at the end of that
              // entry, not at the end of the archive.
              byte[] buffer = new byte[1024];
              int length;
              while ((length = zipInputStream.read(buffer)) != -1)
              {
                outputStream.write(buffer, 0, length);
              }
            }
          }
        }
      }
      catch (FileNotFoundException ex)
      {
        textPane.append("File not found!");
        return;
      }
      catch (IOException ex)
      {
        textPane.append("IOException unzipping file");
        textPane.append(ex);
        return;
      }
    }
    else if (f.getName().endsWith(".sab"))
    {
      // The compiler writes into the temp folder, and the code expects the result to be named
      // after the source, e.g. foo.sab gives temp/foo.sax.
      compiler.outDir = OntrolFileUtil.TELTARIA_TEMP_FOLDER;
      compiler.compile(f);
      saxFile = new File(OntrolFileUtil.TELTARIA_TEMP_FOLDER,FileUtil.getBase(f.getName())+".sax");
    }
    else if (f.getName().endsWith(".sax"))
      saxFile = f;
    else
    {
      textPane.append("Unrecognized file type");
      return;
    }
    
    // The kit manager pane is built once and reused for later selections.
    if (kmPane == null)
      kmPane = new BKitManagerPane(client,this,this);
    
    try
    {
      OfflineApp app = OfflineApp.decodeApp(saxFile);
      // The second argument is true when the first schema kit in the .sax carries a checksum
      // attribute.
      kmPane.initializeFromNewApp(app, doesBackupHaveChecksums(saxFile));
    }
    catch (Exception ex)
    {
      textPane.append(ex);
      ex.printStackTrace();
      return;
    }
    
    contentPane.setCenter(kmPane);

  }
  
  public void selected() throws Exception
  {
  }

  public void doCommit()
  {
    commitEnable(false);
    if (kmPane.doCommit())
      restartMessage();
  }


  BKitManagerPane kmPane;
  BEdgePane contentPane;

  
  private BFileChooser srcFileChooser;

  
  private static BImage icon = BImage.make("module://ontrolSedonanet/rc/backupRestore.png");
  
}
