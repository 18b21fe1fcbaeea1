/*
 * Moves images between the editor's image bank folders and a device's native image format, and
 * gathers the image names an offline app refers to. The native format is a 64-byte header (32-byte
 * name, one attribute byte, little-endian width and height, 27 zero bytes). Pixels follow either
 * as blue, green, red and optional alpha bytes, or as optional alpha plus a little-endian RGB565
 * word. convertImageToNativeFormat writes this format and convertNativeToPng reads it back with
 * the same bit meanings and pixel order. makeImageFileOx looks for an image in the bank first, and
 * otherwise fetches it from the device through retrieveImageFileFromDevice, which converts or
 * copies the received file into the bank.
 */
package com.zenvalia.ontrolTeltariaOx.util;

import com.zenvalia.ontrolTeltariaOx.datatypes.BImageFileOx;
import com.zenvalia.ontrolTeltariaOx.datatypes.ScreenInfo;
import com.zenvalia.ontrolTeltariaOx.editor.BOxEditor;
import com.zenvalia.sedonanet.OntrolFileUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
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

import javax.baja.file.BajaFileUtil;
import javax.baja.nre.util.FileUtil;
import javax.baja.ui.BDialog;
import javax.imageio.ImageIO;

import teltaria.Component;
import teltaria.Slot;
import teltaria.offline.OfflineApp;

public class OntOxImageUtil {

	public static File IMAGE_BANK_RION = new File(OxUtil.ONTROL_FOLDER, "imageBank");
	public static File IMAGE_BANK_ORION = new File(OxUtil.ONTROL_FOLDER, "imageBankXL");

	public static File imageBankFolder(boolean isOrion) {
		return isOrion ? IMAGE_BANK_ORION : IMAGE_BANK_RION;
	}

	public static String imageBankName(boolean isOrion) {
		return isOrion ? "imageBankXL" : "imageBank";
	}

	/**
	 * rotateJpg writes its output here, and makeDirectories creates it.
	 */
	public static File imageBankNativesFolder(boolean isOrion) {
		return new File(isOrion ? IMAGE_BANK_ORION : IMAGE_BANK_RION, "natives");
	}

	public static void makeDirectories(ScreenInfo screenInfo) {
		File f = imageBankFolder(screenInfo.isOrion);
		if (!f.exists())
			f.mkdirs();

		f = new File(f, "natives");
		if (!f.exists())
			f.mkdirs();
	}

	//////////////////////////////////////////////////////////////////////////////
	// Converting native image file to PNG
	//////////////////////////////////////////////////////////////////////////////

	public static File convertNativeToPng(File nativeFile, String imageName, ScreenInfo screenInfo) throws Exception {
		// Read file
		byte[] imageNameBytes = new byte[32];
		byte[] imageTypeBytes = new byte[1];
		byte[] imageWidthBytes = new byte[2];
		byte[] imageHeightBytes = new byte[2];
		byte[] imageDummyBytes = new byte[27];

		// The pixel data is everything after the 64-byte header, and the reads below follow the
		// header's field order.
		byte[] pixelBytes = new byte[(int) nativeFile.length() - 64];
		try (InputStream inputstream = new FileInputStream(nativeFile)) {
		inputstream.read(imageNameBytes);
		inputstream.read(imageTypeBytes);
		inputstream.read(imageWidthBytes);
		inputstream.read(imageHeightBytes);
		inputstream.read(imageDummyBytes);
		inputstream.read(pixelBytes);
		}

		// Little-endian 16-bit values: bytes {0x40, 0x01} give 0x140 = 320.
		int codedWidth = (imageWidthBytes[1] << 8) + (0xFF & imageWidthBytes[0]);
		int codedHeight = (imageHeightBytes[1] << 8) + (0xFF & imageHeightBytes[0]);

		int attributes = imageTypeBytes[0];
		boolean hasAlpha = (attributes & 1) > 0;
		boolean rgbMode = (attributes & 2) > 0;
		boolean rotation = (attributes & 4) > 0;

		int imageType = hasAlpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
		// With the rotation flag the stored width and height describe the rotated data, so the
		// output image swaps them.
		int imageWidth = (rotation ? codedHeight : codedWidth);
		int imageHeight = (rotation ? codedWidth : codedHeight);

		BufferedImage bimg = new BufferedImage(imageWidth, imageHeight, imageType);

		int pixelNo = 0;
		for (int i = 0; i < pixelBytes.length;) {
			int alpha = 255;
			int red, green, blue;
			// RGB mode stores blue, green, red, then alpha if present; otherwise alpha comes first
			// and is followed by an RGB565 word, low byte first.
			if (rgbMode) {
				blue = pixelBytes[i++] & (0xFF);
				green = pixelBytes[i++] & (0xFF);
				red = pixelBytes[i++] & (0xFF);
				if (hasAlpha)
					alpha = pixelBytes[i++] & (0xFF);

			} else {
				if (hasAlpha)
					alpha = pixelBytes[i++] & (0xFF);
				int lowByte = pixelBytes[i++] & (0xFF);
				int hiByte = pixelBytes[i++] & (0xFF);
				// Expands RGB565 back to 8 bits with the low bits left zero: lo 0xFF and hi 0xFF
				// give red 0xF8, green 0xFC, blue 0xF8.
				red = hiByte & 0xF8;
				green = (hiByte << 5 | (lowByte & 0xE0) >> 3) & 0xFC;
				blue = (lowByte << 3) & 0xF8;
			}

			int argb = (alpha << 24 | red << 16 | green << 8 | blue);
			int y, x;
			if (!rotation) {
				y = pixelNo / codedWidth;
				x = pixelNo % codedWidth;
			} else {
				// Rotated data is stored column by column from the right edge. With coded width
				// 240 and height 320 the image is 320x240, pixel 0 lands at (319,0), pixel 1 at
				// (319,1) and pixel 240 at (318,0).
				x = codedHeight - (pixelNo / codedWidth) - 1;
				y = pixelNo % codedWidth;
			}
			pixelNo++;
			bimg.setRGB(x, y, argb);
		}

		ByteArrayOutputStream pngStream = new ByteArrayOutputStream();
		ImageIO.write(bimg, "png", pngStream);

		// The PNG goes into the bank folder for the screen, replacing any file of that name.
		File pngFile = new File(imageBankFolder(screenInfo.isOrion), imageName + ".png");
		FileOutputStream pngFileStream = new FileOutputStream(pngFile);
		pngFileStream.write(pngStream.toByteArray());

		pngFileStream.close();

		return pngFile;
	}

	//////////////////////////////////////////////////////////////////////////////
	// Converting image to binary image file
	//////////////////////////////////////////////////////////////////////////////
	
	public static File convertImageToNativeFormat(File source,ScreenInfo screenInfo,boolean forceRGB565) {

		String s = source.getName();
		// The source name needs a dot, since lastIndexOf returns -1 otherwise and substring
		// throws. The output is base.bin in a natives folder beside the source.
		s = s.substring(0, s.lastIndexOf('.'));
		
		File destDir = new File(source.getParent(),"natives");
		
		File dest = new File(destDir, s + ".bin"); 
		return convertImageToNativeFormat(source,dest,screenInfo,forceRGB565);
	}
	public static File convertImageToNativeFormat(File source,File dest, ScreenInfo screenInfo,boolean forceRGB565) {
		
		String sourceFileName = source.getName();
		String sourceName = sourceFileName.substring(0,sourceFileName.lastIndexOf("."));
		FileOutputStream image = null;
		
		try {
			BufferedImage img = ImageIO.read(source);
			
			int imageWidth = img.getWidth();
			int imageHeight = img.getHeight();
			int w = screenInfo.rotatedImageWidth(img);
			int h = screenInfo.rotatedImageHeight(img);
			boolean imageHasAlpha = img.getTransparency() == BufferedImage.TRANSLUCENT;
			// Images counted as background, and every image when forceRGB565 is set, drop alpha
			// and use RGB565.
			boolean isBackgroundImg = forceRGB565 || screenInfo.isBackground(imageWidth, imageHeight);
			
			boolean useAlpha = imageHasAlpha && !isBackgroundImg;
			boolean rgbMode = false, rotation = false;
			
			// On Orion the mode depends only on background status: non-background images always
			// get RGB plus alpha, even when opaque, and portrait screens set rotation.
			if (screenInfo.isOrion) {
				
				useAlpha = rgbMode = !isBackgroundImg;	// Orion: non-background images use RGB with alpha
				rotation = !screenInfo.isLandscape;		// portrait rotation?
			}

			image = new FileOutputStream(dest);
			PrintStream nameStream = new PrintStream(image);

			// The name, cut to its first 32 bytes, plus the padding fill the 32-byte name field. The
			// name goes through the PrintStream and the padding goes directly to the file stream.
			byte[] nameBytes = sourceName.getBytes();
			// Names longer than 32 bytes are cut and the pad loop below then runs zero times, so
			// the field stays 32 bytes; a 10-byte name gets 22 zeros.
			nameStream.write(nameBytes, 0, Math.min(nameBytes.length, 32));

			// Add up to 32 zeroes,
			for (int i = 32 - nameBytes.length; i > 0; i--) {
				image.write((byte) 0);
			}

			// Attribute flags: 4 = rotation, 2 = RGB mode, 1 = alpha channel

			image.write(0 + (rotation ? 4 : 0) + (rgbMode ? 2 : 0) + (useAlpha ? 1 : 0));

			// Write image width
			image.write(w & 0xff);
			// FileOutputStream.write keeps only the low 8 bits, so this writes bits 8 to 15: w =
			// 320 gives the bytes 0x40 then 0x01.
			image.write(w >> 8);

			// Write image height
			image.write(h & 0xff);
			image.write(h >> 8);

			// Padding
			for (int i = 0; i < 27; i++)
				image.write((byte) 0);

			// Write pixels
			if (!rotation) {
				for (int y = 0; y < h; y++)
					for (int x = 0; x < w; x++) {
						
						Color c = new Color(img.getRGB(x, y),true);
						writeColorToImageBinary(image, c, useAlpha, rgbMode);
					}
			} else // If rotation, write pixels column first
			{
				// Columns go from right to left, each from top to bottom, which is the exact order
				// convertNativeToPng uses to place rotated pixels.
				for (int x = h - 1; x >= 0; x--)
					for (int y = 0; y < w; y++) {
						
						Color c = new Color(img.getRGB(x, y),true);
						writeColorToImageBinary(image, c, useAlpha, rgbMode);
					}
			}
			// Closing the PrintStream also closes the file stream beneath it.
			nameStream.close();
			
			return dest;
			
		} catch (Exception e) {
			// Any failure prints the trace, closes the stream if it was opened, and leads to a
			// null result.
			e.printStackTrace();
			if (image != null) try { image.close(); } catch (IOException x) {}
		}
		return null;
	}
	
	private static void  writeColorToImageBinary(FileOutputStream image, Color c, boolean useAlpha, boolean rgbMode) throws IOException
	{
		int rgb;
		if (rgbMode)
		{
			image.write(c.getBlue());
			image.write(c.getGreen());
			image.write(c.getRed());

			if (useAlpha)
				image.write(c.getAlpha());
		}
		else
		{
			if (useAlpha)
				image.write(c.getAlpha());

			// Packs to RGB565 by dropping low bits: Color(255,128,0) gives 31, 32, 0 and the word
			// 0xFC00, written as 0x00 then 0xFC.
			int red = c.getRed() >> 3;
			int green = c.getGreen() >> 2;
			int blue = c.getBlue() >> 3;

			rgb = red << 11 | green << 5 | blue ;

			image.write(rgb & 0xFF);
			image.write(rgb >> 8);
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////
	// Converting to JPG and PNG
	//////////////////////////////////////////////////////////////////////////////
	
	public static File convertToPng(File source,boolean isOrion) throws FileNotFoundException,IOException
	{
		if(!source.exists()) {
			throw new FileNotFoundException();
		}
		
		File imageBankFolder = imageBankFolder(isOrion);
		String targetFileName = FileUtil.getBase(source.getName()) + ".png";
		File pngFile = new File(imageBankFolder,targetFileName);
		
		// ImageIO.write returns false when no writer handles the format, and null is then
		// returned; the output takes the source's base name in the bank folder.
		if(ImageIO.write(ImageIO.read(source),"png",pngFile) ) {
			return pngFile;
		} else return null;
	}
	
	public static File convertToJpg(File source,boolean isOrion) throws FileNotFoundException,IOException
	{
		if( !source.exists() ) {
			throw new FileNotFoundException();
		}
		
		File imageBankFolder = imageBankFolder(isOrion);
		String targetFileName = FileUtil.getBase(source.getName()) + ".jpg";
		File jpgFile = new File(imageBankFolder,targetFileName);
		
		if(ImageIO.write(ImageIO.read(source),"jpg",jpgFile) ) {
			return jpgFile;
		} else return null;
	}

	////////////////////////////////////////////////////////////////
	// Rotate JPEG for Orion
	////////////////////////////////////////////////////////////////
	
	public static File rotateJpg(File jpegFile,ScreenInfo screenInfo) {
		
		if(!isJpg(jpegFile))
			return null;
		try {
	        BufferedImage originalImage = ImageIO.read(jpegFile);

	        int width = originalImage.getWidth();
	        int height = originalImage.getHeight();

	        BufferedImage rotatedImage = new BufferedImage(height, width, originalImage.getType());
	        Graphics2D g2d = rotatedImage.createGraphics();

	        AffineTransform transform = new AffineTransform();
	        
	        // Translating by the width after a 270 degree turn sends source point (x, y) to (y,
	        // width - x), turning the image a quarter counterclockwise. An 800x480 source becomes
	        // 480x800, and its top-left corner ends at the bottom-left.
	        double angleInRadians = Math.toRadians(270);
	        transform.translate(0, width);
	        transform.rotate(angleInRadians);
	        
	        
	        g2d.setTransform(transform);
	        g2d.drawImage(originalImage, 0, 0, null);
	        g2d.dispose();
	        // The rotated copy keeps the source file name and overwrites any file of that name in
	        // the natives folder.
	        String outputImagePath =  imageBankNativesFolder(screenInfo.isOrion)+ File.separator + jpegFile.getName();
	        File outputFile = new File(outputImagePath);
	        ImageIO.write(rotatedImage, "jpg", outputFile);
	        return outputFile;
	    } catch (IOException e) {
	        e.printStackTrace();
	        return null;
	    }
	}
	////////////////////////////////////////////////////////////////
	// ImageFile info from string
	////////////////////////////////////////////////////////////////
	
	public static boolean isPng(String s) {

		// Without a dot lastIndexOf gives -1 and the whole string is compared, so "PNG" alone also
		// counts as a PNG name.
		int i = s.lastIndexOf(".");

		String ext = s.substring(i + 1);
		return ext.toLowerCase().equals("png");
	}
	
	public static boolean isJpg(String s) {

		int i = s.lastIndexOf(".");

		String ext = s.substring(i + 1).toLowerCase();
		return ext.equals("jpg") || ext.equals("jpeg");
	}
	
	public static boolean isJpg(File f) {

		return isJpg(f.getName());
	}

	public static boolean isProgressiveJpg(File file) throws IOException {
	    if(!isJpg(file))
	    	return false;
		
	    try (FileInputStream fis = new FileInputStream(file)) {
	        // verify SOI
	        if (fis.read() != 0xFF || fis.read() != 0xD8) return false;

	        while (true) {
	            int marker = fis.read();
	            // skip marker prefix bytes
	            if (marker == 0xFF) continue;
	            switch (marker) {
	                case -1:
	                    // end of stream reached
	                    return false;
	                // Only SOF0 and SOF2 decide the answer; every other marker except end of
	                // stream is skipped as a segment, other frame types included.
	                case 0xc0:
	                    // SOF0 - baseline sequential Huffman
	                    return false;
	                case 0xc2:
	                    // SOF2
	                    return true;
	                default:
	                    // other segments to skip
	            }
	            // Segment lengths are big-endian and include their own two bytes, hence the skip
	            // of length - 2. A read at end of stream makes the length negative and ends with
	            // false.
	            int length = (fis.read() << 8) | fis.read();
	            if (length < 2) return false;
	            fis.skip(length - 2);
	        }
	    }
	}
	//////////////////////////////////////////////////////////////////////////////
	// Retrieving native image file
	//////////////////////////////////////////////////////////////////////////////
	
	private static File retrieveImageFileFromDevice(BOxEditor editor,String fileName) {

		// The file is requested from the device's images folder; a null result means nothing was
		// received.
		String remotePath = "images\\" + fileName;
		File rcvFile = OntrolFileUtil.receiveFile(editor, editor.getSoxClient(), remotePath);
		
		if (rcvFile == null)
			return null;

		// .bin files are decoded into imageName.png in the bank, and the received file is deleted
		// whether or not conversion succeeds.
		if (fileName.endsWith(".bin")) {

			if (rcvFile != null && rcvFile.exists()) {
				
				File pngFile;
				int i = fileName.lastIndexOf(".");
				String imageName = fileName.substring(0, i);
				
				try {
					pngFile = convertNativeToPng(rcvFile, imageName, editor.screenInfo);
				} catch (Exception e) { // if conversion fails, show a warning and the exception
					BDialog.warning(editor, "Image file receive error", "File " + imageName
							+ ".png was not available in imageBank folder. Tried but failed to retrieve it from device.");
					e.printStackTrace();
					rcvFile.delete();
					return null;
				}
				rcvFile.delete(); // if not failed, delete temp file
				
				return pngFile;
			}
		}
		else if (isJpg(fileName)) {
			
			// JPEG files are copied into the bank under the same name; on failure both the
			// received file and any partial copy are deleted.
			File imageBankDirectory = OntOxImageUtil.imageBankFolder(editor.isOrion());
			File targetFile = new File(imageBankDirectory, fileName);
			try {
				
				BajaFileUtil.copy(rcvFile, targetFile);
				rcvFile.delete(); // if not failed, delete temp file
				return targetFile;
				
			} catch (IOException e) {
				
				rcvFile.delete(); // on failure, delete temp file
				
				if (targetFile.exists())
					targetFile.delete();
				
				return null;
			}
		}
		// Names with any other extension give null.
		return null;
	}
	
	//////////////////////////////////////////////////////////////////////////////
	// Making ImageOx objects
	//////////////////////////////////////////////////////////////////////////////

	public static BImageFileOx makeImageFileOx(BOxEditor editor, String imageName, boolean isBackground) {

		// An empty name yields the null image object for the screen type without any file lookup.
		if (imageName.isEmpty())
			return BImageFileOx.makeNull(editor.isOrion());

		boolean isOrion = editor.isOrion();

		File f = null;
		// First search in image bank
		File imageBankDirectory = OntOxImageUtil.imageBankFolder(editor.isOrion());

		// Orion backgrounds are searched as .jpg, then .jpeg, then .png; everything else only as
		// .png.
		if (isOrion && isBackground) {
			
			f = new File(imageBankDirectory, imageName + ".jpg");
			if (!f.exists())
				f = new File(imageBankDirectory, imageName + ".jpeg");
		}

		if (f == null || !f.exists())
			f = new File(imageBankDirectory, imageName + ".png");

		if (!f.exists()) {
			// If not found try to retrieve it from device
			
			if (isOrion && isBackground) {
				
				// The device lookup keeps the same preference and ends at .bin, which arrives as a
				// PNG. A missing Orion background "logo" found on the device only as logo.bin
				// becomes logo.png, giving ext "png".
				f = retrieveImageFileFromDevice(editor, imageName + ".jpg");
				if (f == null) {
					f = retrieveImageFileFromDevice(editor, imageName + ".jpeg");
					
					if(f == null) {
						f = retrieveImageFileFromDevice(editor, imageName + ".bin");
					}
				}
			}
			else { 
				f = retrieveImageFileFromDevice(editor, imageName + ".bin");
			}
		}
		// When neither the bank nor the device has the image, the extension stays empty, yet an
		// object is still made with the given name.
		String ext = "";
		if (f != null)
			ext = FileUtil.getExtension(f.getName());

		return BImageFileOx.make(imageName, ext, isOrion);
	}

	//////////////////////////////////////////////////////////////////////////////
	// Scanning offline app for references to images
	//////////////////////////////////////////////////////////////////////////////

	public static HashSet<String> getImageNamesInApp(OfflineApp offlineApp) {

		HashSet<String> imageSet = new HashSet<String>();
		addImageNamesToSet(offlineApp, offlineApp, imageSet);
		return imageSet;
	}

	public static void addImageNamesToSet(OfflineApp offlineApp, Component c, Set<String> imageSet) {

		// Only components whose type is Widget or OxPage in the ontrolOx schema are scanned, but
		// the recursion below visits every child either way.
		if (c.type.is(offlineApp.schema.type("ontrolOx::Widget")) || c.type.is(offlineApp.schema.type("ontrolOx::OxPage"))) {

			Slot[] slots = c.type.slots;
			for (int i = 0; i < slots.length; i++) {
				Slot slot = slots[i];
				// Suffix matching picks up any slot named like imageFileName or
				// backgroundImageFileName. Prefix slot names do not end in mageFileName, so they
				// reach the else branch.
				if (slot.name.endsWith("mageFileName")) {
					String s = c.getStr(slot);
					if (!s.isEmpty())
						imageSet.add(s);
				} else if (slot.name.endsWith("mageFileNamePrefix")) {
					String s = c.getStr(slot);
					// A prefix expands to one name per index below the component's maxIndex:
					// prefix "btn" with maxIndex 3 adds btn0, btn1 and btn2.
					if (!s.isEmpty())
						for (int j = 0; j < c.getInt("maxIndex"); j++)
							imageSet.add(s + j);
				}
			}
		}

		// Being a set, the result holds each name once, however many components use it.
		Component[] kids = c.getChildren();
		for (int i = 0; i < kids.length; i++)
			addImageNamesToSet(offlineApp, kids[i], imageSet);
	}
}
