/*
 * Turns fonts into file paths in a font bank folder and back, for two screen kinds picked by the
 * isOrion flag, each with its own bank folder, default font and file extension. getSystemFonts
 * lists the bank's files as escaped font names for a BEnumRange, while makeFontString and
 * makeFontAttr convert between font strings and a name id, size and attribute bit mask.
 */
package com.zenvalia.ontrolTeltariaOx.util;

import com.zenvalia.ontrolTeltariaOx.datatypes.ScreenInfo;
import com.zenvalia.sedonanet.OntrolFileUtil;

import java.io.File;

import javax.baja.gx.BFont;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.FileUtil;
import javax.baja.nre.util.SortUtil;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnumRange;

public class OntOxFontUtil
{
	
	public static File fontBankFolder(boolean isOrion) { return isOrion?FONT_BANK_ORION:FONT_BANK_RION; }
	public static String fontBankName(boolean isOrion) { return isOrion?"fontBankXL":"fontBank"; }
	
	public static BEnumRange getSystemFonts(ScreenInfo screenInfo)
	{
		Array<String> fonts = new Array<String>(String.class);
		Array<BDouble> sizes = new Array<BDouble>(BDouble.class);
		
		boolean isOrion = screenInfo.isOrion;
		
		// First entry is default font
		String defaultFontStr = SlotPath.escape(defaultFontStr(isOrion));
		// Putting the default first keeps the list non-empty and turns a bank file with the same
		// name into a skipped duplicate.
		fonts.add(defaultFontStr);
		sizes.add(BDouble.make(defaultFont(isOrion).getSize()));
		
		// Get all fonts from font bank
		File fontBank = fontBankFolder(isOrion);
		if(!fontBank.exists()) fontBank.mkdirs();
		File[] fileList = fontBank.listFiles();
		for(int i=0; i < fileList.length; i++) {
			try {
				// A file such as "bold 16pt Tahoma.bin" gives the font string "bold 16pt Tahoma";
				// a name that fails to make a font is skipped.
				String fontString = FileUtil.getBase(fileList[i].getName());
				BFont fnt = BFont.make(fontString);		
				fontString = SlotPath.escape(fontString);
				if( !fnt.isNull() && !fonts.contains(fontString)) {
					fonts.add(fontString);
					sizes.add(BDouble.make(fnt.getSize()));
				}
			} catch(Exception e) {};
		}
		
		// If no system fonts then set the BEnumRange to default font only
		String[] fnts = {defaultFontStr};
		if(fonts.size()>0) {
			fnts = fonts.trim();
			// Sorts the names by the parallel size array, so the range runs in order of point
			// size.
			SortUtil.sort(sizes.trim(),fnts);
		}
		
		return BEnumRange.make(fnts);
	}
	
	//////////////////////////////////////////////////////////////////////////////
	// Parsing between font file name and attributes
	//////////////////////////////////////////////////////////////////////////////

	public static File nativeFileForFont(BFont fnt,ScreenInfo screenInfo)
	{
		String s = "";

		if(fnt.isBold())
			s += "bold ";

		if(fnt.isItalic())
			s += "italic ";

		// The size is cut to an int and underline is left out, so a bold 16.5pt Tahoma maps to
		// "bold 16pt Tahoma" plus the screen's extension.
		s += "" + (int) fnt.getSize() + "pt ";
		s += fnt.getName();

		File f = fontFile(s,screenInfo);

		if(f.exists())
			return f;

		return null;
	}

	public static String makeFontString(int fontNameId,int fontSize,int fontAttr)
	{
		// For example, id 1, size 12 and attr 5 give "bold underline 12pt Lato"; any id other than
		// 0 means Lato.
		boolean bold = (fontAttr&1)>0;
		boolean italic = (fontAttr&2)>0;
		boolean underline = (fontAttr&4)>0;

		String s = new String();

		if(bold)
			s += "bold ";

		if(italic)
			s += "italic ";

		if(underline)
			s += "underline ";

		s += fontSize + "pt ";

		s += fontNameId==0 ? "Tahoma" : "Lato";

		return s;
	}

	public static int makeFontAttr(BFont fnt)
	{
		int i =0;

		i += fnt.isBold()?1:0;
		i += fnt.isItalic()?2:0;
		i += fnt.isUnderline()?4:0;
		return i;
	}

	//////////////////////////////////////////////////////////////////////
	// Managing native font files on desktop
	//////////////////////////////////////////////////////////////////////

	public static File fontFile(String fileName,ScreenInfo screenInfo)
	{
		File fontFolder = fontBankFolder(screenInfo.isOrion);
		String fontFileExt = fontFileExtension(screenInfo);
		// Appending only when missing lets "16pt Tahoma" and "16pt Tahoma.bin" name the same file.
		if(!fileName.endsWith(fontFileExt))
			fileName += fontFileExt;
		return new File(fontFolder, fileName);
	}

	public static String fontFileExtension(ScreenInfo screenInfo) {
		
		if(screenInfo.isOrion) {
			return screenInfo.isLandscape ? ".oxfl" : ".oxfp";
		}
		
		return ".bin";
	}

	//////////////////////////////////////////////////////////////////////
	// System fonts
	//////////////////////////////////////////////////////////////////////
	
	public static BFont defaultFont(boolean isOrion) { return isOrion?DEFAULT_FONT_ORION:DEFAULT_FONT_RION; }
	public static String defaultFontStr(boolean isOrion) { return isOrion?DEFAULT_FONT_STR_ORION:DEFAULT_FONT_STR_RION; }
	
	//////////////////////////////////////////////////////////////////////
	// Class data
	//////////////////////////////////////////////////////////////////////

	private static File FONT_BANK_RION = new File(OntrolFileUtil.MASTER_TELTARIA_HOME, "ontrol/fontBank");
	private static File FONT_BANK_ORION = new File(OntrolFileUtil.MASTER_TELTARIA_HOME, "ontrol/fontBankXL");
	
	private static String DEFAULT_FONT_STR_RION = "16pt Tahoma";
	private static String DEFAULT_FONT_STR_ORION = "32pt Tahoma";
	
	/**
	 * Built from the strings above, which are set first because static fields initialize in
	 * textual order.
	 */
	private static BFont DEFAULT_FONT_RION = BFont.make(DEFAULT_FONT_STR_RION);
	private static BFont DEFAULT_FONT_ORION = BFont.make(DEFAULT_FONT_STR_ORION);
}
