package com.zenvalia.ontrolTeltariaOx.tools;

import com.zenvalia.ontrolTeltariaOx.OxPutFileWorker;
import com.zenvalia.ontrolTeltariaOx.util.OntOxFontUtil;
import com.zenvalia.ontrolTeltariaOx.util.OntOxImageUtil;
import com.zenvalia.sedonanet.LogListener;
import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;

import java.io.File;
import java.util.ArrayList;

import javax.baja.gx.BFont;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BProgressDialog;
import javax.baja.ui.BWidget;

import teltaria.offline.OfflineApp;

/**
 * BCleanUpTool removes all files from device and then
 * re-transfers just the files required by the
 * current app.
 * 
 *
 */
@NiagaraType
public class BCleanUpTool extends BTeltariaOxTool implements LogListener{

  @Override
  public Type getType() { return TYPE; }  
  public static final Type TYPE = Sys.loadType(BCleanUpTool.class);

  public String getHeaderTitle()
  {
    return "Clean up File System";
  }

  public String getHeaderDescription()
  {
    return "Clean up device memory. This tool will first delete all files in flash memory, then re-transfer the files (images & fonts) required by the current app."; 
  }

  public String getCommitButtonLabel() { return "Commit"; }

  public BWidget getContent()
  {
    return textPane;
  }

  public void selected() throws Exception{
    super.selected();
    textPane.clear();
    imageFileNames.clear();
    fontFileNames.clear();

    console.print("Get app from device...");
    // A null app is logged and then rethrown, so commit is never enabled.
    OfflineApp app = getApp();
    if (app == null)
    {
      console.println("error!");
      console.println("!!! Unable to receive or decode app from device");
      throw new Exception("!!! Unable to receive or decode app from device");
    }
    console.println("done.\n");

    // find all the image and font files used in this app; images by bank file name (ORION page
    // images are jpg)
    for(String def : TeltariaToolsUtil.analyseAppForFiles(app, screenInfo.isOrion)){
      String name = def.substring(def.indexOf(':') + 1);
      if(def.startsWith("fonts:")){ if(!fontFileNames.contains(name)) fontFileNames.add(name); }
      else addImageFileToArray(name + (def.startsWith("jpg:") ? ".jpg" : ".png"));
    }

    console.println("Images required by App: ");
    for(String s : imageFileNames) console.println("  " + s);
    
    console.println("\nFonts required by App: ");
    for(String s : fontFileNames) console.println("  " + s);
    
    console.println("\nReady for clean-up.");
    console.println("\nPress COMMIT button to start.\n");
    commitEnable(true);
  }

  /**
   * Adds a non-empty image file name once to the list of required images.
   * @param fileName
   */
  private void addImageFileToArray(String fileName){
    // Empty names are ignored. Duplicates are kept once.
    if(fileName.length() > 0){
      if(!imageFileNames.contains(fileName)){
        imageFileNames.add(fileName);
      }
    }
  }

  public void doCommit() throws Exception{
    console.println("Query for platform service...");
    BSoxVirtualComponent plat = null;

    BOrd ord = (BOrd)client.invoke(BSoxClient.queryService, BString.make("sys::PlatformService"));
    console.println("Located platform service: " + ord);

    console.println("Access platform service...");
    plat = (BSoxVirtualComponent)ord.get(client.getTeltariaGateway().getVirtualSpace().getRootComponent());
    plat.lease();

    console.println("Trigger delete file actions...\n");
    Action deleteFileAction = plat.getAction("deleteFile");
    // Wildcards clear both folders. This must happen before the transfers below, or the fresh
    // files would be deleted too.
    plat.invoke(deleteFileAction, BString.make("fonts/*"));
    plat.invoke(deleteFileAction, BString.make("images/*"));
    
    OxPutFileWorker putWorker = new OxPutFileWorker(this, client);

    // Queue a transfer for each image file
    console.println("Ready to transfer image files");
    for(String s : imageFileNames){
      // Names are files in the bank of the screen, sent in the device's format. Files that are
      // missing or fail conversion are skipped without a message.
      putWorker.addImageFile(new File(OntOxImageUtil.imageBankFolder(screenInfo.isOrion), s), screenInfo);
    }
    
    // Execute the transfers and wait for op to finish
    BProgressDialog.open(this, "Put image files", putWorker);
    
    // A fresh worker, so the font batch does not resend the images.
    putWorker = new OxPutFileWorker(this, client);

    // Queue a transfer for each font file
    console.println("\nReady to transfer font files");
    for(String s : fontFileNames){
      File nativeFile = OntOxFontUtil.nativeFileForFont(BFont.make(s), screenInfo);
      if(nativeFile != null){
        putWorker.addTransfer(nativeFile, "fonts");
      }
    }

    // Execute the transfers and wait for op to finish
    BProgressDialog.open(this, "Put font files", putWorker);
    
    console.println("\n******************");
    console.println("*    All done    *");
    console.println("******************");
    // Commit is disabled again until the next selected() scan.
    commitEnable(false);
  }

  /**
   * PutFileWorker receives this tool as its listener, so transfer messages appear in the console.
   */
  public void info(String s){
    console.println(s);

  }

  ArrayList <String> imageFileNames = new ArrayList<String>();
  ArrayList <String> fontFileNames = new ArrayList<String>();
}
