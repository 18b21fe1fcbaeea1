/*
 * Checks image and font conversion and the value encodings that the Ox tools rely on. nativeImages
 * converts one hand-made 3x2 image into native files for each screen kind, checks the attribute
 * byte at offset 32 and the body size after the 64-byte header, then reads it back as png to see
 * which colours survive. The other tests call conversion and encoding methods directly with worked
 * values; only nativeImages and fonts touch the file system, under shared temp and bank folders.
 */
package com.zenvalia.ontrolTeltariaOx.util;

import static org.junit.Assert.*;

import com.zenvalia.ontrolTeltariaOx.OxFixture;
import com.zenvalia.ontrolTeltariaOx.datatypes.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.sys.BBlob;
import javax.imageio.ImageIO;

import org.junit.Test;

/** Image and font conversion and the rules: RGB565, native image formats, blob/string, datatype encodings. */
public class OxUtilTest
{
  /**
   * Every conversion in this class writes into this folder, so img.png is overwritten on each
   * image() call.
   */
  static final File DIR = new File(OxFixture.TMP, "conv");

  /** A hand-made 3x2 image: opaque red, green, blue / half-transparent grey, white, black. */
  static File image() throws Exception
  {
    // ARGB keeps the grey pixel's 0x80 alpha, which the round trips check.
    BufferedImage i = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
    int[] px = { 0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0x80808080, 0xFFFFFFFF, 0xFF000000 };
    // k % 3 is the column and k / 3 the row, filling the top row first.
    for (int k = 0; k < 6; k++) i.setRGB(k % 3, k / 3, px[k]);
    DIR.mkdirs();
    File f = new File(DIR, "img.png");
    ImageIO.write(i, "png", f);
    return f;
  }

  /** Native file of the image for the screen, its attribute byte and size, then read back. */
  static BufferedImage roundTrip(ScreenInfo si, boolean background, int attr, int length) throws Exception
  {
    File nat = OntOxImageUtil.convertImageToNativeFormat(image(), new File(DIR, "img.bin"), si, background);
    byte[] b = Files.readAllBytes(nat.toPath());
    // Byte 32 is the attribute byte, and everything after the 64-byte header is pixel data.
    assertEquals(attr, b[32]);
    assertEquals(length, b.length - 64);
    return ImageIO.read(OntOxImageUtil.convertNativeToPng(nat, "back", si));
  }

  @Test public void nativeImages() throws Exception
  {
    // Folders for both an ORION and an R-ION screen are prepared before any conversion.
    OntOxImageUtil.makeDirectories(new ScreenInfo(true, true));
    OntOxImageUtil.makeDirectories(new ScreenInfo(false, true));
    // Rion: RGB565 with an alpha byte first; forced background: RGB565 only
    BufferedImage r = roundTrip(new ScreenInfo(false, true), false, 1, 6 * 3);
    // Reading back shifts the 5- and 6-bit fields left without scaling: 255 keeps 31 in 5 bits,
    // and 31 << 3 = 0xF8, so pure red reads as F80000.
    assertEquals(0xFFF80000, r.getRGB(0, 0));
    assertEquals(0xFF00FC00, r.getRGB(1, 0));
    assertEquals(0xFF0000F8, r.getRGB(2, 0));
    // Grey 0x80 survives exactly: 128 >> 3 = 16 and 16 << 3 = 128, and the alpha byte keeps 0x80.
    assertEquals(0x80808080, r.getRGB(0, 1));
    // White reads as F8FCF8: 31 << 3 = 248 and 63 << 2 = 252.
    assertEquals(0xFFF8FCF8, r.getRGB(1, 1));
    // As a background, R-ION uses 2 bytes per pixel with attribute 0, and the alpha is lost, so
    // the grey comes back opaque.
    assertEquals(0xFF808080, roundTrip(new ScreenInfo(false, true), true, 0, 6 * 2).getRGB(0, 1));
    // Orion: RGB bytes with alpha, exact; portrait stores it rotated; a background is RGB565
    for (boolean landscape : new boolean[] { true, false })
    {
      // ORION stores 4 bytes per pixel, so every pixel, alpha included, reads back exactly; the
      // attribute is 3 for landscape and 7 for portrait.
      BufferedImage o = roundTrip(new ScreenInfo(true, landscape), false, landscape ? 3 : 7, 6 * 4);
      assertEquals(3, o.getWidth());
      int[] px = { 0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0x80808080, 0xFFFFFFFF, 0xFF000000 };
      for (int k = 0; k < 6; k++) assertEquals(px[k], o.getRGB(k % 3, k / 3));
    }
    // An ORION background is 2 bytes per pixel with attribute 4, so blue drops to 0xF8.
    assertEquals(0xFF0000F8, roundTrip(new ScreenInfo(true, false), true, 4, 6 * 2).getRGB(2, 0));

    // a base name longer than the 32-byte name field is cut, so the header stays 64 bytes
    File longName = new File(DIR, "an-image-name-longer-than-32-bytes.png");
    Files.copy(image().toPath(), longName.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    // 6 pixels at 3 bytes each after the 64-byte header, the same for both converters.
    assertEquals(64 + 6 * 3, OntOxImageUtil.convertImageToNativeFormat(longName, new File(DIR, "long.bin"), new ScreenInfo(false, true), false).length());
    assertEquals(64 + 6 * 3, OntImageUtil.convertImageToNativeFormat(longName, new File(DIR, "long0.bin")).length());

    // the older converter: RGB565 scaled to 0..255, alpha byte when translucent
    File nat = OntImageUtil.convertImageToNativeFormat(image(), new File(DIR, "old.bin"));
    BufferedImage old = ImageIO.read(OntImageUtil.convertNativeToPng(nat, false));
    assertEquals(0xFFFF0000, old.getRGB(0, 0));
    // This converter scales back by 255/31 and 255/63: grey 16 gives 131 (0x83) and green 32 gives
    // 129 (0x81), while the alpha 0x80 is kept.
    assertEquals(0x80838183, old.getRGB(0, 1));
    // Returns a png of the same base name inside the image bank that getImageBank(false) names.
    assertEquals(new File(OntImageUtil.getImageBank(false), "img.png"), OntImageUtil.convertToPng(image(), false));
  }

  @Test public void rgb565() throws Exception
  {
    assertEquals(BColor.make(255, 0, 0), OxUtil.rgb565toBColor(0xF800));
    assertEquals(BColor.make(0, 255, 0), OxUtil.rgb565toBColor(0x07E0));
    assertEquals(BColor.make(0, 0, 255), OxUtil.rgb565toBColor(31));
    // 200 >> 3 = 25, 100 >> 2 = 25, 50 >> 3 = 6, packed as red in the top 5 bits, green in the
    // middle 6 and blue in the low 5.
    assertEquals((25 << 11) | (25 << 5) | 6, OxUtil.BColorToRgb565(BColor.make(200, 100, 50)));
    // Back, with the result truncated: 25 * 255 / 31 gives 205, 25 * 255 / 63 gives 101, 6 * 255 /
    // 31 gives 49.
    assertEquals(BColor.make(205, 101, 49), OxUtil.rgb565toBColor(OxUtil.BColorToRgb565(BColor.make(200, 100, 50))));
  }

  @Test public void fonts() throws Exception
  {
    // Font 1 is Lato, and attributes 3 give bold italic; in the second converter, font 0 with
    // attributes 5 gives bold underline Tahoma.
    assertEquals("bold italic 20pt Lato", OntOxFontUtil.makeFontString(1, 20, 3));
    assertEquals("bold underline 12pt Tahoma", OntFontUtil.makeFontString(0, 12, 5));
    assertEquals(3, OntOxFontUtil.makeFontAttr(BFont.make("bold italic 20pt Lato")));
    // The extension depends on the screen: ORION landscape .oxfl, ORION portrait .oxfp, R-ION
    // .bin.
    assertEquals(".oxfl", OntOxFontUtil.fontFileExtension(new ScreenInfo(true, true)));
    assertEquals(".oxfp", OntOxFontUtil.fontFileExtension(new ScreenInfo(true, false)));
    assertEquals(".bin", OntOxFontUtil.fontFileExtension(new ScreenInfo(false, false)));
    ScreenInfo rion = new ScreenInfo(false, true);
    File bank = OntOxFontUtil.fontBankFolder(false);
    bank.mkdirs();
    Files.write(new File(bank, "bold 10pt Lato.bin").toPath(), new byte[] { 1 });
    Files.write(new File(bank, "not a font.bin").toPath(), new byte[] { 1 });
    // Underline is ignored when looking for the file, so the bold file serves a bold underline
    // request.
    assertEquals(new File(bank, "bold 10pt Lato.bin"), OntOxFontUtil.nativeFileForFont(BFont.make("bold underline 10pt Lato"), rion));
    assertEquals(new File(bank, "bold 10pt Lato.bin"), OntFontUtil.nativeFileForFont(BFont.make("bold 10pt Lato"), false));
    // No bank file of that size and style gives null.
    assertNull(OntOxFontUtil.nativeFileForFont(BFont.make("11pt Lato"), rion));
    // the default font first in the range, then the bank's fonts by size
    javax.baja.sys.BEnumRange fonts = OntOxFontUtil.getSystemFonts(rion);
    // Range tags are escaped names: each space becomes $20, and a leading digit 1 becomes $31.
    assertEquals("bold$2010pt$20Lato", fonts.getTag(0));
    assertEquals("$316pt$20Tahoma", fonts.getTag(fonts.getOrdinals().length - 1));
    // A bank file whose name is not a font string is left out of the range.
    assertFalse(fonts.toString().contains("not"));
  }

  @Test public void blobsAndStrings() throws Exception
  {
    // Strings go out with a terminating 0 byte.
    assertArrayEquals(new byte[] { 'a', 'b', 0 }, OxUtil.stringToBytes("ab"));
    // Reading stops at the first 0, so B is dropped.
    assertEquals("A", OxUtil.blobToString(BBlob.make(new byte[] { 'A', 0, 'B' })));
    // A lone 0xB0, not valid UTF-8, comes back as the character whose UTF-8 form is C2 B0.
    assertEquals(new String(new byte[] { 'A', (byte)0xC2, (byte)0xB0, 'C' }), OxUtil.blobToString(BBlob.make(new byte[] { 'A', (byte)0xB0, 'C' })));
    // Valid two- and three-byte UTF-8 sequences pass through, with or without a trailing 0.
    assertEquals(new String(new byte[] { (byte)0xC3, (byte)0xA9 }), OxUtil.blobToString(BBlob.make(new byte[] { (byte)0xC3, (byte)0xA9, 0 })));
    byte[] euro = { (byte)0xE2, (byte)0x82, (byte)0xAC, 'x' };
    assertEquals(new String(euro), OxUtil.blobToString(BBlob.make(euro)));
  }

  @Test public void datatypeEncodings() throws Exception
  {
    // Encodes as path,flag,number; the default boolean input has an empty path.
    assertEquals(",true,1", BTeltariaSlotOrdText.DEFAULT_BOOL_IN.encodeToString());
    assertEquals(BTeltariaSlotOrdText.make("/app/a/out", false, 6), BTeltariaSlotOrdText.DEFAULT.decodeFromString("/app/a/out,false,6"));
    assertEquals("1.5,20.0", BMinMax.make(1.5f, 20).encodeToString());
    assertEquals(BMinMax.make(1.5f, 20), BMinMax.DEFAULT.decodeFromString("1.5,20"));
    // Between the carets: the prefix, then the items, then the suffix, separated by ';'.
    BOxText t = BOxText.make("^P;a;b;S^");
    assertEquals("P", t.getPrefixValue());
    assertEquals("S", t.getSuffixValue());
    assertEquals("b", t.getItemValue(1));
    // An item index past the last item gives an empty string.
    assertEquals("", t.getItemValue(2));
    assertEquals("^P;a;b;S^", t.encodeToString());
    // Text without carets is kept as it is.
    assertEquals("abc", BOxText.make("abc").encodeToString());
    BOxNumericLabelText n = BOxNumericLabelText.make("Temp %.1f C", 0);
    assertEquals("Temp ", n.getPrefix());
    assertEquals(" C", n.getSuffix());
    // The printf-style "%.1f" splits prefix from suffix and rounds 21.46 to 21.5.
    assertEquals("Temp 21.5 C", n.getPrefixForPaint() + n.getPaintValueString(21.46) + n.getSuffixForPaint());
    assertFalse(BOxNumericLabelText.make("no value", 0).getShowValue());
    // "%.x" is no valid format, so the whole string is prefix.
    assertEquals("5%.x C", BOxNumericLabelText.make("5%.x C", 0).getPrefix());
    // NULL decodes back to the same instance, so identity checks against NULL keep working.
    assertSame(BOxNumericLabelText.NULL, BOxNumericLabelText.DEFAULT.decodeFromString(BOxNumericLabelText.NULL.encodeToString()));
    BTeltariaMetadata m = BTeltariaMetadata.make(0x0305000A);
    assertTrue(m.getGroup2() && m.getGroup4() && !m.getGroup1());
    // The flags round-trip to the same int.
    assertEquals(0x0305000A, m.getInt());
    // Integer.MIN_VALUE is written as "min".
    assertEquals("min", BOxInteger.make(Integer.MIN_VALUE).encodeToString());
    assertEquals(BOxInteger.make(-7), BOxInteger.DEFAULT.decodeFromString("-7"));
    assertEquals("logo.png", BImageFileOx.make("logo.png", false).toString());
  }
}
