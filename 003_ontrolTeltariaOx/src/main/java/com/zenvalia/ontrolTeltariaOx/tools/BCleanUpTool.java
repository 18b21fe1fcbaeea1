package com.zenvalia.ontrolTeltariaOx.tools;

import com.zenvalia.ontrolTeltariaOx.util.OntOxFontUtil;
import com.zenvalia.ontrolTeltariaOx.util.OntOxImageUtil;
import com.zenvalia.sedonanet.LogListener;
import com.zenvalia.sedonanet.PutFileWorker;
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

import teltaria.Slot;
import teltaria.offline.OfflineApp;
import teltaria.offline.OfflineComponent;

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

    teltaria.Type oxPageType = app.schema.type("ontrolOx::OxPage");
    teltaria.Type oxWidgetType = app.schema.type("ontrolOx::Widget");
    teltaria.Type oxLabelType = app.schema.type("ontrolOx::Label");
    teltaria.Type oxScheduleLabelType = app.schema.type("ontrolOx::ScheduleLabelSet");

    // find all the image and font files used in this app
    for(int i=0; i<=app.maxId(); i++){
      OfflineComponent comp = app.lookup(i);
      if(comp == null) continue;
      if(comp.type.is(oxPageType)){
        // Pages with maxImageId missing or at most 0 need one image. Otherwise they need name0
        // through nameN, so "bg" with maxImageId 2 yields bg0, bg1 and bg2.
        int maxImgId=0;
        if(comp.slot("maxImageId") != null) maxImgId = comp.getInt("maxImageId");
        if(maxImgId <= 0){
          addImageFileToArray(comp.getStr("imageFileName"));
        }
        else{
          addImageFilesToArray(comp.getStr("imageFileName"), maxImgId);
        }
      }
      else{
        // Look for all slots that end with "mageFileName" or "mageFileNamePrefix"
        if(comp.type.is(oxWidgetType)){
          // The suffix "mageFileName" matches both "imageFileName" and names like
          // "bgImageFileName". Prefix slots expand using the component's "maxIndex".
          for(Slot slot : comp.type.slots){
            if(slot.name.endsWith("mageFileName")){
              addImageFileToArray(comp.getStr(slot));
            }
            else if(slot.name.endsWith("mageFileNamePrefix")){
              addImageFilesToArray(comp.getStr(slot), comp.getInt("maxIndex"));
            }
          }
        }
        // Not an else-if, so a component that is both a Widget and a Label contributes images and
        // a font.
        if(comp.type.is(oxLabelType)){
          int fontId = comp.getInt("fontName");
          int fontSize = comp.getInt("fontSize");
          int fontAttr = comp.getInt("fontAttributes");
          String filename = OntOxFontUtil.makeFontString(fontId, fontSize, fontAttr);
          if(fontFileNames.contains(filename) == false) fontFileNames.add(filename);
        }
        if(comp.type.is(oxScheduleLabelType)){
          // Schedule label sets always need these two fonts, whatever their slots say.
          if(fontFileNames.contains("9pt Tahoma") == false) fontFileNames.add("9pt Tahoma");
          if(fontFileNames.contains("12pt Tahoma") == false) fontFileNames.add("12pt Tahoma");
        }
      }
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
      if(imageFileNames.contains(fileName) == false){
        imageFileNames.add(fileName);
      }
    }
  }

  private void addImageFilesToArray(String fileName, int maxImgId){
    if(fileName.length() > 0){
      for(int j=0; j<=maxImgId; j++){
        // Inclusive bound, giving maxImgId + 1 files.
        addImageFileToArray(fileName + j);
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
    
    PutFileWorker ftw = new PutFileWorker(this, client);

    // Queue a transfer for each image file
    console.println("Ready to transfer image files");
    for(String s : imageFileNames){
      // Names map to "<name>.png" in the bank of the screen. Files that fail conversion are
      // skipped without a message.
      File f = new File(OntOxImageUtil.imageBankFolder(screenInfo.isOrion), s + ".png");
      File nativeFile = OntOxImageUtil.convertImageToNativeFormat(f, screenInfo, false);
      if(nativeFile != null){
        ftw.addTransfer(nativeFile, "images");
      }
    }
    
    // Execute the transfers and wait for op to finish
    BProgressDialog.open(this, "Put image files", ftw);
    
    // A fresh worker, so the font batch does not resend the images.
    ftw = new PutFileWorker(this, client);

    // Queue a transfer for each font file
    console.println("\nReady to transfer font files");
    for(String s : fontFileNames){
      File nativeFile = OntOxFontUtil.nativeFileForFont(BFont.make(s), screenInfo);
      if(nativeFile != null){
        ftw.addTransfer(nativeFile, "fonts");
      }
    }

    // Execute the transfers and wait for op to finish
    BProgressDialog.open(this, "Put font files", ftw);
    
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
