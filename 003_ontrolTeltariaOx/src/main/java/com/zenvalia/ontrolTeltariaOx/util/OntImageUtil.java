package com.zenvalia.ontrolTeltariaOx.util;

import com.zenvalia.ontrolTeltariaOx.datatypes.BImageFileOx;
import com.zenvalia.ontrolTeltariaOx.editor.BOxEditor;
import com.zenvalia.sedonanet.OntrolFileUtil;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import javax.baja.nre.util.FileUtil;
import javax.baja.ui.BDialog;
import javax.imageio.ImageIO;

import teltaria.Component;
import teltaria.Slot;
import teltaria.offline.OfflineApp;

public class OntImageUtil {
	/**
	 * imageBank dir contains all image files
	 */
	static public File IMAGE_BANK_RION = OntOxImageUtil.IMAGE_BANK_RION;
	static public File IMAGE_BANK_ORION = OntOxImageUtil.IMAGE_BANK_ORION;
	static public File getImageBank(boolean isOrion) {
		return isOrion ? IMAGE_BANK_ORION : IMAGE_BANK_RION;
	}
	/**
	 * Verifies that the imageBank directory and its natives subdirectory exist, and if necessary creates them.
	 */
	static public void makeDirectories(boolean isOrion) {
		File f = isOrion ? IMAGE_BANK_ORION : IMAGE_BANK_RION;
		if (!f.exists()) {	// ..imageBank directory
			f.mkdirs();
		}
		f = new File(f, "natives");
		if (!f.exists()) {	// ..imageBank/natives directory
			f.mkdirs();
		}
 	}
	/**
	 * Converts a native image to PNG format and stores it in the imageBank directory
	 */
    static public File convertNativeToPng(File nativeFile, boolean isOrion) throws Exception {
        InputStream inputstream = null;
        BufferedImage bufferedImage;
        try {
            // Header layout, 64 bytes in all: 32 name bytes, 1 type byte, 2 width bytes, 2 height
            // bytes and 27 padding bytes. This matches what convertImageToNativeFormat writes.
            inputstream = new FileInputStream(nativeFile);
            byte [] imageNameBytes = new byte[32];
            inputstream.read(imageNameBytes);
            byte [] imageTypeBytes = new byte[1];
            inputstream.read(imageTypeBytes);
            byte [] imageWidthBytes = new byte[2];
            inputstream.read(imageWidthBytes);
            byte [] imageHeightBytes = new byte[2];
            inputstream.read(imageHeightBytes);
            byte [] imageDummyBytes = new byte[27];
            inputstream.read(imageDummyBytes);
            // Pixel data is everything after the header: 2 bytes per pixel when opaque, or 3 with
            // alpha.
            byte[] pixelBytes = new byte[(int) (nativeFile.length() - 64)];
            inputstream.read(pixelBytes);
            inputstream.close();
            
            // Width and height are little-endian, so bytes 0x40,0x01 give 320.
            int imagewidth =  (imageWidthBytes[1]<<8) + (0xFF & imageWidthBytes[0]);
            int imageheight = (imageHeightBytes[1]<<8) + (0xFF & imageHeightBytes[0]);
            // A type byte of 0 means opaque. Any other value means each pixel carries an alpha
            // byte.
            int imagetype = (imageTypeBytes[0] == 0) ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;     
            bufferedImage = new BufferedImage(imagewidth, imageheight, imagetype);
            
            for(int iY = 0; iY < imageheight; iY++) {
            	for(int iX = 0; iX < imagewidth; iX++) {
                    int i = iY * imagewidth + iX;
                    int alpha = 255;
                    if (imageTypeBytes[0] == 0) {
                    	i = i * 2;
                    } else {
                    	// In the alpha layout a pixel is alpha, LSB, MSB, so pixel i starts at 3*i
                    	// and its colour at 3*i+1. A negative signed alpha still works because
                    	// only its low 8 bits survive the shift by 24.
                    	alpha = pixelBytes[i*3];
                    	i = i * 3 + 1;
                    }
                    int rgb565 = (0xFF & pixelBytes[i]) + ((0xFF & pixelBytes[i+1])<<8);
                    
                    // Each field is scaled to 0..255. Red 31 gives 255 and red 16 gives 131; green
                    // uses 63 as its maximum.
                    int red = (((rgb565 & 0x0000F800) >> 11) * 255 / 31) << 16;
                    int grn = (((rgb565 & 0x000007E0) >> 5) * 255 / 63) << 8;
                    int blu = ((rgb565 & 0x0000001F) >> 0) * 255 / 31;
                    int argb = (alpha << 24) | red | grn | blu;
                    bufferedImage.setRGB(iX, iY, argb);
            	}
            }
            
        } catch (Exception e) {
            throw e;
        } finally {
            if (inputstream != null) inputstream.close();
        }

        ByteArrayOutputStream pngStream = new ByteArrayOutputStream();
        ImageIO.write(bufferedImage, "png", pngStream);
        
        String imageName = nativeFile.getName();
        // The PNG takes the native file's base name, so "logo.bin" becomes "logo.png" in the bank.
        imageName = imageName.substring(0,imageName.lastIndexOf('.')) + ".png";
        File f = isOrion ? IMAGE_BANK_ORION : IMAGE_BANK_RION;
        File pngFile = new File(f, imageName);
        try {
            FileOutputStream  pngFileStream = new FileOutputStream(pngFile);
            pngFileStream.write(pngStream.toByteArray());
            pngFileStream.close();
            return pngFile;
        } catch(IOException e) {
            e.printStackTrace();
            // A partly written PNG is removed so it is not found in the bank later. Write errors
            // return null, while decoding errors are thrown to the caller.
            if (pngFile.exists())
                pngFile.delete();
            return null;
        }
    }
    /**
     * Save an image file as a native image file in the natives subdirectory.
     */
    static public File convertImageToNativeFormat(File source) {
    	String s = source.getName();
    	s = s.substring(0,s.lastIndexOf('.'));
    	// The natives folder is created beside the source image, not in a fixed bank.
    	File destDir = new File(source.getParent(), "natives");
    	if (!destDir.exists()) {
    		destDir.mkdir();
    	}
    	File dest = new File(destDir, s+".bin");
    	return convertImageToNativeFormat(source, dest);
    }
    /**
     * The natives format is a file containing a 64-byte header with the image name, transparency flag and width,height parameters,
     * followed by a series of bytes for each pixel in RGB565 format.
     */
    static public File convertImageToNativeFormat(File source, File dest) {
		String sourceFileName = source.getName();
		String sourceName = sourceFileName.substring(0, sourceFileName.lastIndexOf("."));
	    try (FileOutputStream outStream = new FileOutputStream(dest)) {
	    	BufferedImage img = ImageIO.read(source);
	    	// Only TRANSLUCENT images keep per-pixel alpha. BITMASK and opaque images are written
	    	// as 2-byte pixels.
	    	int transparency = (img.getTransparency() == BufferedImage.TRANSLUCENT) ? 1 : 0;	// transparent flag
	    	int imageWidth = img.getWidth();
	    	int imageHeight = img.getHeight();
	    	// Full-screen images of at least 320x240 are always stored opaque, even when the
	    	// source has alpha.
	    	if ((imageWidth >= 320) && (imageHeight >= 240)) transparency = 0; // force no transparency on full screen images
	    	
	    	// write header (64 bytes)
	    	PrintStream printStream = new PrintStream( outStream );
	    	// The name is cut to its first 32 bytes and padded with zeros, so the header stays 64
	    	// bytes.
	    	byte[] nameBytes = sourceName.getBytes();
	    	printStream.write(nameBytes, 0, Math.min(nameBytes.length, 32));
	    	for (int zerosNeeded = 32-nameBytes.length; zerosNeeded > 0; zerosNeeded--) outStream.write(0);
	    	outStream.write(transparency);
	    	outStream.write(imageWidth&0xFF);
	    	// Width and height are written little-endian to match the reader. For example, 320 is
	    	// written as 0x40 then 0x01.
	    	outStream.write(imageWidth>>8);
	    	outStream.write(imageHeight&0xFF);
	    	outStream.write(imageHeight>>8);
	    	for(int v = 0; v < 27; v++) outStream.write(0);	// zero pad the balance of the header
	    	for (int y = 0; y < imageHeight; y++) {
	    		for (int x = 0; x < imageWidth; x++) {
	    	        int argb = img.getRGB(x,y);   
	    	        Color c = new Color(argb, true);
	    	        // for each pixel, reduce color data to 5 bits of red, 6 bits of green and 5 bits of blue
	    	        int red = c.getRed()>>3;
	    	        int green = c.getGreen()>>2;
	    	        int blue = c.getBlue()>>3;
	    	        // White (255,255,255) becomes 31,63,31, which is 0xFFFF.
	    	        int rgb565 = (red<<11) | (green<<5) | blue;
	    	        if (transparency == 1)
	    	        	outStream.write(c.getAlpha());		// if image has transparency, store it before the color data
	    	        outStream.write(rgb565&0xff);			// image data stored LSB first
	    	        outStream.write(rgb565>>8);			// followed by the MSB
	    		}
	    	}
	    	// Closing the PrintStream also closes the underlying file stream.
	    	printStream.close();
	    	return dest;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
    }

    static public File convertToPng(File source, boolean isOrion) throws FileNotFoundException, IOException {
        if (!source.exists()) throw new FileNotFoundException();
        File f = isOrion ? IMAGE_BANK_ORION : IMAGE_BANK_RION;
        
        File pngFile = new File(f, FileUtil.getBase(source.getName()) + ".png");
        // Returns null when ImageIO has no writer for the image.
        if (ImageIO.write(ImageIO.read(source), "png", pngFile)) {
            return pngFile;
        }       
        return null;
    }
    
    static public BImageFileOx makeImageFileOx(BOxEditor editor, String imageName, boolean isOrion) {
        File nativeFile;
        if (imageName.isEmpty()) // If image name isn't specified, return null
        	return BImageFileOx.makeNull(isOrion);
        BImageFileOx imageFile = BImageFileOx.make(imageName, "png", isOrion);	// First try to get the image file from the local imagebank
        if ((!imageFile.isNull()) && (imageFile.getFile() == null)) { // If the imagefile is not in the local imagebank, get it from the device and add it
        	// On the device the native file is under images, and the local copy goes under
        	// imageBank\natives.
        	String remotePath = "images\\" + imageFile.getImageFileName() + ".bin";
        	String destPath = "imageBank\\natives\\" + imageFile.getImageFileName() + ".bin";
        	nativeFile = OntrolFileUtil.receiveFile(editor, editor.getSoxClient(), remotePath, destPath);
	       	if (nativeFile.exists()) {
	     		try {
	     			OntImageUtil.convertNativeToPng(nativeFile, isOrion);	// After retrieval from device, convert it to PNG so that it will be available in the imagebank
	     		} catch (Exception e) {
	     			// A failed conversion only warns the user. imageFile is still returned.
	     			BDialog.warning(editor, "Image file receive error", "File " + imageName + ".png was not available in imageBank folder. Tried but failed to retrieve it from device.");
	     			e.printStackTrace();
	     		}
	       	}
        }
        return imageFile;
    }
    /**
     * Get image names in a set for entire teltaria application
     */
	static public HashSet<String> getImageNamesInApp(OfflineApp offlineApp) {
		HashSet<String> imageSet = new HashSet<String>();
		addImageNamesToSet(offlineApp, offlineApp, imageSet);
		return imageSet;
	}
    /**
     * Recursive function for collecting names of active images
     */
	public static void addImageNamesToSet(OfflineApp offlineApp, Component c, Set<String> imageSet) {
		// Only Widget and OxPage components contribute names, but children of every component are
		// visited, so nested widgets are still found.
		if (c.type.is(offlineApp.schema.type("ontrolOx::Widget")) || c.type.is(offlineApp.schema.type("ontrolOx::OxPage"))) {
            Slot[] slots = c.type.slots;
            for (int i = 0; i < slots.length; i++) {
                Slot slot = slots[i];
                // The suffix matches both "imageFileName" and "ImageFileName" slots. A name ending
                // in "mageFileNamePrefix" does not end in "mageFileName", so the two branches
                // never overlap.
                if (slot.name.endsWith("mageFileName")) {	// add image name based on end of slot name
                	String s = c.getStr(slot);
                	if (!s.isEmpty()) {
                		imageSet.add(s);
                	}
                } else if (slot.name.endsWith("mageFileNamePrefix")) {	// for animated images, add image names based on prefix and index field
                	String s = c.getStr(slot);
                	if (!s.isEmpty()) {
                		// Frames are numbered from 0 to maxIndex-1, so prefix "fan" with maxIndex
                		// 3 adds fan0, fan1 and fan2.
                		for (int j=0; j < c.getInt("maxIndex"); j++) {
                			imageSet.add(s + j);
                		}
                	}
                }
            }
		}
		Component[] kids = c.getChildren();
		for (int i=0; i < kids.length; i++) {
			addImageNamesToSet(offlineApp, kids[i], imageSet);
		}
	}
}
