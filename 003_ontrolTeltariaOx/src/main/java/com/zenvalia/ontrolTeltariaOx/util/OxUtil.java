package com.zenvalia.ontrolTeltariaOx.util;

import com.zenvalia.sedonanet.OntrolFileUtil;

import java.io.File;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.sys.BBlob;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;

public class OxUtil {
	/**
	 * Local Ontrol folder, parent of the image and font banks
	 */
	public static File ONTROL_FOLDER = new File(OntrolFileUtil.MASTER_TELTARIA_HOME, "ontrol");

	/**
	 * Builds a BBrush type out of an RGB565 integer
	 */
	public static BBrush rgb565toBBrush(BValue value) {
		int i = ((BInteger)value).getInt();
		return BBrush.makeSolid(rgb565toBColor(i));
	}
	/**
	 * Builds a BColor value from an RGB565 integer
	 */
	public static BColor rgb565toBColor(int i) {
		// Expects a 16-bit value, since bits above 15 would inflate red. 0xF800 gives 255,0,0.
		int r = ((i >> 11) * 255) / 31;
		int g = (((i >> 5) & 63) * 255) / 63;
		int b = ((i & 31) * 255) / 31;
		return BColor.make(r,g,b);
	}
	/**
	 * Constructs a 16-bit RGB565 int from a BColor
	 */
	public static int BColorToRgb565(BColor c) {
		// The low bits are dropped, so a round trip is lossy: red 200 becomes 25 and reads back as
		// 205.
		int r = c.getRed()>>3;
		int g = c.getGreen()>>2;
		int b = c.getBlue()>>3;
		return (r<<11)|(g<<5)|b;
		
	}

	public static String generateUniqueName(String name, BComponent container) {
		     // Names are limited to 7 characters. A free name is returned unchanged.
		     if (name.length() > 7) name = name.substring(0,7);
		     if (container.get(name) == null) return name;
		
		     String prefix = name;
		     int digitsStart = -1;
		     // Trailing digits are stripped to form the prefix. The first character is never
		     // checked, so an all-digit name keeps its first digit.
		     for(int j=name.length()-1; j > 0; j--) {
		         char ch = name.charAt(j);
		         if (Character.isDigit(ch)) digitsStart = j;
		         else break;
		     }
		     if (digitsStart != -1) prefix = name.substring(0, digitsStart);
		
		     for(int j=1; j<=5; j++) {
		         int k = j == 1 ? 1 : (int)Math.pow(10, j-1);
		         int m = (int)Math.pow(10, j);
		         while ((prefix + k).length() > 7) prefix = prefix.substring(0, prefix.length()-1);
		         for (;k<m; ++k) {
		             String candidate = prefix + k;
		             if (container.get(candidate) == null) return candidate;
		         }
		     }
		     // This is reached only when every number from 1 to 99999 is taken.
		     throw new IllegalStateException("Could not generate a unique name");
	}

	/**
	 * Returns zero-terminated byte array
	 */
	public static byte[] stringToBytes(String s) {
		// Uses the platform default charset. The extra zero byte of the new array is the
		// terminator.
		byte[] b = s.getBytes();
    	byte[] sBytes = new byte[b.length+1];
    	System.arraycopy(b, 0, sBytes, 0, b.length);
    	return sBytes;
	}

	/**
	 * blobToString - Converts a blob into a string, truncated at the first 00 (NULL). 
	 * A lone byte in the range 0x80-0xBF gets a 0xC2 lead byte inserted before it, so it forms a two-byte character.
	 */
	static public String blobToString(BBlob blob) {
		byte[] newBytes;
		byte[] bytes = blob.copyBytes();
		int value;
	    for (int i=0; i < bytes.length; i++) {
	    	value = bytes[i] & 0xFF;
	    	// Bytes from the first zero on are dropped, so 41 00 42 gives "A".
	    	if (value == 0) {
	    		newBytes = new byte[i];
	    		System.arraycopy(bytes, 0, newBytes, 0, i);
	    		return new String(newBytes);
	    	}
	    	if (value > 127) {
	    		if (value < 192) {	// byte is not a lead byte of a double-byte character
		    		newBytes = new byte[bytes.length+1];									// We add another byte to the length
		    		System.arraycopy(bytes, 0, newBytes, 0, i);							// Copy up to this byte
		    		System.arraycopy(bytes, i, newBytes, i+1, bytes.length - i);			// Copy the balance of the blob, leaving a space in the middle
		    		newBytes[i] = -62;												// Put a 0xC2 lead byte in front of it
		    		bytes = newBytes;    // newly modified byte array is in bytes now										
		    	}
				// A lead byte of 0xC0 or above starts a sequence whose following bytes (one, two from
				// 0xE0, three from 0xF0) are skipped unchecked. After an inserted 0xC2, this skips
				// past the original byte.
				i += (value >= 0xF0) ? 3 : (value >= 0xE0) ? 2 : 1;	// skip past the rest of the multi-byte character
	    	}
    	}
    	// Decoded with the platform default charset.
    	return new String(bytes);
	}

}
