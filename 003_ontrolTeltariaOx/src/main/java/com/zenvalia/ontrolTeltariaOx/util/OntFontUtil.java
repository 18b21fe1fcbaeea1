/*
 * Lists and locates fonts for two device kinds, where the isOrion flag picks one of two font bank
 * folders. getSystemFonts scans a folder and builds an enum range of escaped font strings ordered
 * by point size. makeFontString and makeFontAttr share one bit encoding of font style (1 bold, 2
 * italic, 4 underline). nativeFileForFont maps a BFont to its .bin file in the same folder.
 */
package com.zenvalia.ontrolTeltariaOx.util;

import java.io.File;

import javax.baja.gx.BFont;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.FileUtil;
import javax.baja.nre.util.SortUtil;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;

public class OntFontUtil {
	//getSystemFonts will check the file in the fontBank dir and return all font files which can be made into BFont
	public static BEnumRange getSystemFonts(boolean isOrion) {
		Array fonts = new Array(String.class);
		Array sizes = new Array(BDouble.class);
		
		// The default font is added first, so the range always holds it even when the folder is
		// empty.
		fonts.add(DEFAULT_FONT_STR);
		sizes.add(BDouble.make(DEFAULT_FONT.getSize()));
		
		File fontBank = isOrion ? FONT_BANK_ORION : FONT_BANK_RION;
		if (!fontBank.exists()) {
			fontBank.mkdirs();
		}
		File[] fileList = fontBank.listFiles();
		for (int i = 0; i < fileList.length; i++) {
			try {
				// The file name without extension is parsed as a font string, so "bold 12pt
				// Lato.bin" gives "bold 12pt Lato"; names that fail to parse are skipped by the
				// empty catch.
				String fontString = FileUtil.getBase(fileList[i].getName());
				BFont fnt = BFont.make(fontString);
				fontString = SlotPath.escape(fontString);
				if (!fnt.isNull() && !fonts.contains(fontString)) {
					fonts.add(fontString);
					sizes.add(BDouble.make(fnt.getSize()));
				}
			} catch (Exception e) {
			}
		}

		String[] fnts = new String[] { DEFAULT_FONT_STR };
		if (fonts.size() > 0) {
			fnts = (String[]) fonts.trim();
			// Sorting the sizes also reorders fnts in step, which relies on each font having been
			// added together with its size.
			SortUtil.sort(sizes.trim(), fnts);
		}
		return BEnumRange.make(fnts);
	}
	
	public static String makeFontString(int fontNameId, int fontSize, int fontAttr) {
        // For example, fontAttr 5, fontSize 12 and fontNameId 1 give "bold underline 12pt Lato".
        boolean bold = (fontAttr & 1) > 0;
        boolean italic = (fontAttr & 2) > 0;
        boolean underline = (fontAttr & 4) > 0;
        String s = new String(); 
        if (bold) s += "bold "; 
        if (italic) s += "italic ";
        if (underline) s += "underline ";
        s += (fontSize + "pt ");
        s += (fontNameId == 0 ? "Tahoma" : "Lato");
        return s;
	}
	
	public static String DEFAULT_FONT_STR = SlotPath.escape("16pt Tahoma");
	public static BFont DEFAULT_FONT = BFont.make("16pt Tahoma");
	
	//File directory
	private static File FONT_BANK_RION = OntOxFontUtil.fontBankFolder(false);
	private static File FONT_BANK_ORION = OntOxFontUtil.fontBankFolder(true);
	
	public static BValue makeFontAttr(BFont fnt) {
    	int i = fnt.isBold() ? 1: 0;
    	i += fnt.isItalic() ? 2 : 0;
    	i += fnt.isUnderline() ? 4 : 0;
    	return BInteger.make(i);
	}
	
	public static File nativeFileForFont(BFont fnt, boolean isOrion) {
		File fontBank = isOrion ? FONT_BANK_ORION : FONT_BANK_RION;
	    String s = "";
	    if (fnt.isBold()) s = "bold ";		
	    if (fnt.isItalic()) s += "italic ";
        // The name drops underline and the fraction of the size, so a bold 12.0 Tahoma maps to
        // "bold 12pt Tahoma.bin"; null is returned when no such file exists.
        s += ((int)fnt.getSize()) + "pt " + fnt.getName() + ".bin";
        File f = new File (fontBank,s);
		if (f.exists()) {
			return f;
		}
		return null;
	}
}
