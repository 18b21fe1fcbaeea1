/*
 * Backs up a device's application, image, font and logo files into one zip from a Workbench tool.
 * getContent builds the folder and file-name fields that the other methods read, so it must run
 * before selected, which fills in a default zip name. doCommit receives the core device files,
 * writes an encoded app.sax, and lists the app's image and font references in fileDefs. It then
 * passes each entry to processImageEntry or processFontEntry and finally adds the logo.
 * Throughout, screenInfo.isOrion chooses between ORION and R-ION file names and formats.
 */
package com.zenvalia.ontrolTeltariaOx.tools;

import com.zenvalia.ontrolTeltariaOx.util.OntOxFontUtil;
import com.zenvalia.ontrolTeltariaOx.util.OntOxImageUtil;
import com.zenvalia.sedonanet.OntrolFileUtil;
import com.zenvalia.sedonanet.util.OntZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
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

@NiagaraType
public class BGetWithFilesTool extends BTeltariaOxTool {

	  public BImage getHeaderImage() { return icon; }
	  
  ///////////////////////////////////////////////////////////////
  // Header methods
  ///////////////////////////////////////////////////////////////  
	  
  public String getHeaderTitle() { return "Get with Files"; }
  
  public String getHeaderDescription() 
  {
    return "Get a full back-up from device"
        + " including application, image"
        + " files and font files.";
  }
  
  public String getCommitButtonLabel() { return "Get"; }
	  
  ///////////////////////////////////////////////////////////////
  // Fields
  ///////////////////////////////////////////////////////////////  
	  
	  BTextField destDirField;
	  BTextField destFileField;
	  BCheckBox saveChecksums;

  ///////////////////////////////////////////////////////////////
  // Content
  ///////////////////////////////////////////////////////////////  
  
  public BWidget getContent() 
  { 
    // The third argument makes the folder field read-only, so the folder can only be changed
    // through OpenButton.
    File defaultFolder = new File(OntrolFileUtil.MASTER_TELTARIA_HOME, "store/apps");
    destDirField = new BTextField(defaultFolder.getAbsolutePath(), 72, false);
    
    // The box starts checked and is disabled, so doCommit always sees it selected and passes false
    // to encodeAppXml.
    saveChecksums = new BCheckBox("Save kit checksums in sax file", true);
    saveChecksums.setEnabled(false);
    
    destFileField = new BTextField("", 72);
    
    // The grid has three columns, so the BNullWidgets fill the cell after the file field and the
    // first cell of the next row, which puts the checkbox under the text fields.
    BGridPane choosePane = new BGridPane(3);
    choosePane.add(null, new BLabel("Save Folder"));
    choosePane.add(null, destDirField );
    choosePane.add(null, new OpenButton());
    choosePane.add(null, new BLabel("File Name"));
    choosePane.add(null, destFileField);
    choosePane.add(null, new BNullWidget() );
    choosePane.add(null, new BNullWidget() );
    choosePane.add(null, saveChecksums);
    
    BFlowPane flowPane = new BFlowPane(BHalign.left);
    flowPane.add(null, choosePane);
    
    BEdgePane edgePane = new BEdgePane();
    edgePane.setTop(flowPane);
    // textPane is where info() writes the progress log, below the input fields.
    edgePane.setCenter(textPane);
    return edgePane;
  }
  
  ///////////////////////////////////////////////////////////////
  // Type
  ///////////////////////////////////////////////////////////////  
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGetWithFilesTool.class);
  
  ///////////////////////////////////////////////////////////////
  // Methods
  ///////////////////////////////////////////////////////////////  

  public void selected() 
    throws Exception    
  { 
	super.selected();
    // The default name is the app-derived name plus ".zip", and it replaces whatever was typed
    // before each time the tool is selected.
    String destFileName = TeltariaToolsUtil.defaultDestFileName(getApp()) + ".zip";
    destFileField.setText(destFileName);
    
    textPane.clear();
    info("This tool will upload the application and required image/font files from the " + (screenInfo.isOrion ? "ORION" : "R-ION"));
    info("and create a backup zip file");
    commitEnable(true); 
  }  
  
  public void doCommit()
    throws Exception
  {
    
    // Commit stays disabled for the whole run and again at the end, and in this class only
    // selected() turns it back on.
    commitEnable(false);
    textPane.clear();
    info("Get App with Files\n");
    
    boolean isOrion = screenInfo.isOrion;
    
    // Create the save folder and destination zip file
    File destFolder = new File(destDirField.getText());
    // The result of mkdirs is ignored, so a folder that cannot be created only shows up as a
    // failure when the output stream is opened.
    destFolder.mkdirs();
    File destFile = new File(destFolder, destFileField.getText());
    
    // Opening a FileOutputStream overwrites any existing file with the same name.
    FileOutputStream fos = new FileOutputStream(destFile);
    ZipOutputStream out = new ZipOutputStream(fos);
    try
    {
    
      // Put the app.sab file into the destination zip file
      OntrolFileUtil.receiveFileIntoZip(this, client, "app.sab", out, "device/app.sab", true, true, console);
    
      // Put the kits.scode file into the destination zip file
      OntrolFileUtil.receiveFileIntoZip(this, client, "kits.scode", out, "device/kits.scode", true, true, console);
    
      // Put the m/m.zip file into the destination zip file
      OntrolFileUtil.receiveFileIntoZip(this, client, "m/m.zip", out, "device/m/m.zip", true, false, console);
    
      // convert app to sax and add it to the archive
      info("Convert application to .sax format" + (saveChecksums.isSelected() ? "" : " [with kit checksums]"));
      // The app is encoded into a temporary file, copied into the zip as "app.sax", and then the
      // temporary file is deleted.
      File saxFile = File.createTempFile("app", ".sax");
      getApp().encodeAppXml(saxFile, !saveChecksums.isSelected());
    
      info("Save app.sax in archive");
      OntZipUtil.addToZipFile(saxFile, "app.sax", out);
      saxFile.delete();
    
    
      info("\nAnalyze app for image & font files");
      // Each entry is a "prefix:name" string. The two loops below each make a full pass over the
      // list, so image entries are all written before font entries, and entries with any other
      // prefix are skipped.
      fileDefs = TeltariaToolsUtil.analyseAppForFiles(getApp(), isOrion);

      // Process image files
      info("\nProcess image files");
      for (String fileDef : fileDefs) {
        if (fileDef.startsWith("images:") || fileDef.startsWith("jpg")) {
      	  processImageEntry(fileDef, out, isOrion);
        }
      }
    
      // Process font files
      info("\nProcess font files");    
      for (String fileDef : fileDefs) {
        if (fileDef.startsWith("fonts:")) {
    	    processFontEntry(fileDef, out, isOrion);
        }
      }
    
  	info("\n");
  	// copy logo image to zip
  	String logoFileName = "system/logo" + (isOrion ? ".jpg" : ".bin");
  	File logoFile = OntrolFileUtil.receiveFileIntoZip(this, client, logoFileName, out, "device/" + logoFileName, false, false, console);
  	// A null or missing file means no logo was received, so the logo step is skipped.
  	if(logoFile != null && logoFile.exists()) {
  		if(isOrion) {
  			info("Save logo.jpg in archive");
  			OntZipUtil.addToZipFile(logoFile, "system/logo.jpg", out);
  			logoFile.delete();
  		}
  		else {
  			// A failed PNG conversion only logs a warning, so the backup still finishes without
  			// the logo PNG.
  			try {
  				File pngFile = OntOxImageUtil.convertNativeToPng(logoFile, "logo", screenInfo);
  				logoFile.delete();
  			    info("Save logo.png in archive");
  		    	OntZipUtil.addToZipFile(pngFile, "system/logo.png", out);		
  			}
  			catch(Exception e) {
  				e.printStackTrace();
  				info("WARNING: Error converting native image 'logo' to png : " + e.getLocalizedMessage());
  				logoFile.delete();
  			}
  		}
  	}
	    
      info("\nSaved backup " + destFile);
    }
    finally
    {
      // Closing the zip stream writes the archive's central directory, and the zip cannot be read
      // until this happens. A failed step still closes it, with the entries written so far.
      out.close();
      fos.close();
    }
    info("");
    info("******************");
    info("*    All done    *");
    info("******************");
    commitEnable(false);      
  }

	////////////////////////////////////////////////
	// Process an image entry from the fileDefs list
	////////////////////////////////////////////////
   
	private void processImageEntry(String fileDef, ZipOutputStream out, boolean isOrion) 
			throws Exception {

        // Only the "jpg:" prefix marks a JPEG, and the name is everything after the first colon.
        // For example, "jpg:splash" gives "images/splash.jpg", and "images:btn" gives
        // "images/btn.bin".
        boolean isJpg = fileDef.startsWith("jpg:");
        String imageName = fileDef.substring(fileDef.indexOf(':')+1);
        String fileName = imageName + (isJpg ? ".jpg" : ".bin");
        String path = "images/" + fileName;
        File nativeFile = OntrolFileUtil.receiveFileIntoZip(this, client, path, out, "device/" + path, false, false, console);
        // When no file was received for this entry, nothing is added to the image bank.
        if(nativeFile == null)
        	return;
        
        // JPEG files are copied into the image bank unchanged, and native files are converted to
        // PNG first.
        String imageBankName = OntOxImageUtil.imageBankName(isOrion);
        if(isJpg) {
        	String jpgFilePath = imageBankName + "/" + imageName + ".jpg";
        	OntZipUtil.addToZipFile(nativeFile, jpgFilePath, out);
        	nativeFile.delete();
        }
        else {
        	File pngFile = null;
        	// If conversion fails, the native file is deleted and the method returns, so this
        	// image has no PNG in the bank but the commit continues.
        	try {
    	    	pngFile = OntOxImageUtil.convertNativeToPng(nativeFile, imageName, screenInfo);
            }
            catch(Exception e) {
            	info("WARNING: Error converting native image '" + fileName + "' to png : " + e.getLocalizedMessage());
            	if(nativeFile != null && nativeFile.exists())
            		nativeFile.delete();
        		if(pngFile != null && pngFile.exists())
            		pngFile.delete();
            	return;
            }
	        
	        nativeFile.delete();
	        
	    	String pngFilePath = imageBankName + "/" + imageName + ".png";
	    	OntZipUtil.addToZipFile(pngFile, pngFilePath, out);
        }
	}
	

	////////////////////////////////////////////////
	// Process an font entry from the fileDefs list
	////////////////////////////////////////////////
	
	private void processFontEntry(String fileDef, ZipOutputStream out, boolean isOrion) 
			throws Exception {
		
		// The font file extension depends on the screen type in screenInfo.
		String ext = OntOxFontUtil.fontFileExtension(screenInfo);
		
	    String fontName = fileDef.substring(fileDef.indexOf(':') + 1);
	    String fileName = fontName + ext;
	    
	    // A font in the local database takes priority over asking the device, and it is added both
	    // to the font bank and under "device/fonts/".
	    File localFontFile = OntOxFontUtil.fontFile(fontName, screenInfo);
	    if(localFontFile.exists()) {
	    	info(fontName + ": adding font file from local database...");
	   	 	OntZipUtil.addToZipFile(localFontFile, OntOxFontUtil.fontBankName(isOrion) + "/" + fileName, out);
   	 		OntZipUtil.addToZipFile(localFontFile, "device/fonts/" + fileName, out);
	    }
	    else {
	    	String path = "fonts/" + fileName;
	    	File receivedfontFile = OntrolFileUtil.receiveFileIntoZip(this, client, path, out, 
	    		"device/" + path, false, false, console);
    		// A font received from the device is written to the same two zip paths as a local one,
    		// and then its temporary copy is deleted.
    		if(receivedfontFile != null) {
    			OntZipUtil.addToZipFile(receivedfontFile, OntOxFontUtil.fontBankName(isOrion) + "/" + fileName, out);
    	    	OntZipUtil.addToZipFile(receivedfontFile, "device/fonts/" + fileName, out);
            	receivedfontFile.delete();
    		}
    		else {
    			// When the font is found nowhere, an empty placeholder is still stored under the
    			// font's name in the font bank.
    			info("WARNING: Font '" + fontName + "' not found in database or on device!");
    			// add an empty temp font file under the font's name
    			File f = File.createTempFile("fontName", ext);
	    	    OntZipUtil.addToZipFile(f, OntOxFontUtil.fontBankName(isOrion) + "/" + fileName, out);
	    		f.delete();
    		}
	    }

	}
    
  ///////////////////////////////////////////////////////////////
  // OpenButton
  ///////////////////////////////////////////////////////////////  

  class OpenButton extends BButton {
    
    /**
     * Shows the shared browse icon in toolbar style next to the folder field.
     */
    OpenButton() {
      super(browseIcon);
      setButtonStyle(BButtonStyle.toolBar);
    } 
    
    public void doInvokeAction(CommandEvent event) 
    {    
      // The chooser is created on the first click and then reused, and it opens at the folder
      // currently shown in the field.
      if (dirChooser == null)
        dirChooser = BDirectoryChooser.make(BGetWithFilesTool.this);
       File f = new File(destDirField.getText());
       BOrd ord = BFileSystem.INSTANCE.localFileToOrd(f);
       dirChooser.setCurrentDirectory(ord);
       ord = dirChooser.show();
      
      // A null ord means the dialog was cancelled, so the field keeps its old folder.
      if (ord != null) 
      {
        // The chosen ord is resolved to a BDirectory and turned back into a local path for the
        // text field.
        BDirectory dir = (BDirectory)ord.get();
        FilePath fp = dir.getFilePath();
        f = BFileSystem.INSTANCE.pathToLocalFile(fp);
        destDirField.setText(f.toString());
     }
    }
    
    BDirectoryChooser dirChooser; 
  }

  ///////////////////////////////////////////////////////////////
  // Data
  ///////////////////////////////////////////////////////////////  
  
  private static BImage browseIcon = BImage.make("module://icons/x16/open.png");
  private static BImage icon = BImage.make("module://ontrolSedonanet/rc/backupRestore.png");
  /**
   * fileDefs is filled by doCommit and then read by both processing loops.
   */
  ArrayList<String> fileDefs;
}
