/*
 * Drives the Get with Files, Put with Files and Cleaning tabs of the Teltaria Tools view as a user
 * would, and checks the rule that decides which files an app needs. Each UI test first calls
 * orion(), which stores the fixture in x; tools() reads x, so it must be called after orion(). The
 * recursive helpers find widgets by type or button text, starting from a tool. choose() answers
 * the Swing file chooser from a second thread while the Browse action blocks. The last test
 * decodes a hand-written app and needs no device.
 */
package com.zenvalia.ontrolTeltariaOx.tools;

import static org.junit.Assert.*;

import com.zenvalia.ontrolTeltariaOx.OxFixture;
import com.zenvalia.ontrolTeltariaOx.datatypes.ScreenInfo;
import com.zenvalia.ontrolTeltariaOx.util.OntOxFontUtil;
import com.zenvalia.ontrolTeltariaOx.util.OntOxImageUtil;
import com.zenvalia.ontrolTeltariaOx.util.OxUtil;
import com.zenvalia.sedonanet.DeviceFixture;
import com.zenvalia.sedonanet.ui.BTextOutputPane;
import com.zenvalia.sedonanet.ui.fieldEditors.BFileChooser;
import com.zenvalia.sedonanet.ui.tools.BTeltariaTool;
import com.zenvalia.sedonanet.ui.tools.BTeltariaToolsPane;

import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.baja.ui.BButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BLabelPane;
import javax.baja.workbench.BWbShell;
import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import teltaria.offline.OfflineApp;

/**
 * The Ox tools from their tabs in the Teltaria Tools view of an ORION device stand-in, driven as a
 * user does; and the rules they rest on (the files an app needs).
 */
public class OxToolsTest
{
  /**
   * Shared scratch folder, so files written here by different tests land side by side.
   */
  static final File TMP = OxFixture.TMP;
  /**
   * The first flag picks ORION over R-ION and the second landscape, matching how OxUtilTest's
   * nativeImages uses ScreenInfo(true, landscape).
   */
  static final ScreenInfo ORION = new ScreenInfo(true, true);
  /**
   * Base names of the widget images; every test turns each one into a png and a native .bin, so
   * the expected lists are built from this array.
   */
  static final String[] IMAGES = { "btn", "on", "off", "fan0", "fan1", "fan2" };
  /**
   * Local bank folders with argument true, while OxUtilTest passes false for the R-ION; the tools
   * read from and copy into these.
   */
  static final File BANK = OntOxImageUtil.imageBankFolder(true), FONTS = OntOxFontUtil.fontBankFolder(true);
  /**
   * Current device fixture; putWithFiles replaces it part way through, and close() then shuts down
   * whichever one is current.
   */
  OxFixture x;

  /**
   * x stays null in filesAnAppNeeds, which never connects to a device.
   */
  @After public void close() { if (x != null) x.close(); }

  /** A workstation without image and font banks; an ORION device whose page has the jpg image bg. */
  OxFixture orion() throws Exception
  {
    // Deleting the folder before the fixture starts means no bank file from an earlier test can
    // satisfy a lookup.
    delete(OxUtil.ONTROL_FOLDER);
    x = new OxFixture("ontrol-orion");
    // Makes the home page need an image named bg; on ORION a page image is a jpg, which is why the
    // tests below write bg.jpg.
    x.dev("set /pages/home.imageFileName bg");
    return x;
  }

  /**
   * Depth-first: listFiles gives null for a plain file or a missing path, so one call handles
   * both, and children go before their folder because a folder must be empty before it can be
   * deleted.
   */
  static void delete(File f)
  {
    File[] kids = f.listFiles();
    if (kids != null) for (File k : kids) delete(k);
    f.delete();
  }

  /**
   * A new BufferedImage has all pixels zero, so this writes an all-black w x h jpg; it returns f
   * so calls can be chained.
   */
  static File jpg(File f, int w, int h) throws Exception
  {
    f.getParentFile().mkdirs();
    ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
    return f;
  }

  /**
   * Creates parent folders first and returns f, so callers can take getParentFile() for the folder
   * they just filled.
   */
  static File write(File f, String text) throws Exception
  {
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return f;
  }

  static String read(File f) throws Exception { return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8); }

  /**
   * Sorting makes the result independent of the file system's listing order; the folder must
   * exist, because list() gives null otherwise.
   */
  static String list(File dir) { String[] s = dir.list(); Arrays.sort(s); return Arrays.toString(s); }

  /** The Teltaria Tools view on the device's teltariaTools (as the Workbench opens it): its tabs. */
  BTeltariaToolsPane tools()
  {
    // The view the shell picks by default for teltariaTools must be the tabs pane, or this cast
    // fails.
    return (BTeltariaToolsPane)new BWbShell().open(x.f.device.getSoxClient().getTeltariaTools()).getContent();
  }

  /**
   * Labels come out in tab order, which is what the tab-list assertions compare against.
   */
  static List<String> labels(BTeltariaToolsPane tabs)
  {
    List<String> l = new ArrayList<>();
    for (BLabelPane p : tabs.getLabelPanes()) l.add(p.getText());
    return l;
  }

  /** Selects the tab with that label; returns its tool. */
  @SuppressWarnings("unchecked")
  static <T> T tab(BTeltariaToolsPane tabs, String label)
  {
    // The label must be present; indexOf gives -1 when it is not.
    tabs.setSelectedIndex(labels(tabs).indexOf(label));
    // The cast is unchecked, so a wrong T only fails where the caller assigns the result.
    return (T)tabs.getSelectedLabelPane().getContent();
  }

  /**
   * Pre-order search that includes w itself and returns the first match, or null when none of w's
   * subtree is a c.
   */
  static <T> T find(BWidget w, Class<T> c)
  {
    if (c.isInstance(w)) return c.cast(w);
    for (BWidget k : w.getChildWidgets()) { T t = find(k, c); if (t != null) return t; }
    return null;
  }

  /**
   * Matches on button text, so a tool is committed through whichever button carries its own commit
   * label.
   */
  static BButton commitButton(BWidget w, String label)
  {
    if (w instanceof BButton && label.equals(((BButton)w).getText())) return (BButton)w;
    for (BWidget k : w.getChildWidgets()) { BButton b = commitButton(k, label); if (b != null) return b; }
    return null;
  }

  /**
   * The tool's output text is used as the assertion message, so a disabled button shows why the
   * tool refused.
   */
  static void commit(BTeltariaTool tool)
  {
    BButton b = commitButton(tool, tool.getCommitButtonLabel());
    assertTrue(text(tool), b.isEnabled());
    b.doInvokeAction(null);
  }

  /**
   * The first output pane in the subtree holds everything the tool has reported so far.
   */
  static String text(BWidget tool) { return find(tool, BTextOutputPane.class).getText(); }

  /** Browse, then pick the file in the Swing file chooser that opens (as the 004 tests do). */
  static void choose(BWidget tool, File file) throws Exception
  {
    // A second thread is needed because pressing Browse opens a modal chooser and does not return
    // until a file is picked.
    Thread user = new Thread(() ->
    {
      try
      {
        JFileChooser fc = null;
        while (fc == null)
        {
          Thread.sleep(50);
          // Polls every 50 ms across all showing windows until one contains a JFileChooser.
          for (Window w : Window.getWindows()) if (fc == null && w.isShowing()) fc = chooserIn(w);
        }
        JFileChooser c = fc;
        // The selection and approval run on the Swing event thread, and approving closes the
        // dialog, which releases the blocked Browse press.
        SwingUtilities.invokeAndWait(() -> { c.setSelectedFile(file); c.approveSelection(); });
      }
      catch (Exception e) { e.printStackTrace(); }
    });
    user.start();
    // The first button inside the BFileChooser field editor is its Browse button.
    find(find(tool, BFileChooser.class), BButton.class).doInvokeAction(null);
    // Waits at most 10 s; errors in the helper thread are only printed, so a failed pick shows up
    // later as wrong tool text.
    user.join(10000);
  }

  /**
   * Depth-first search through nested Swing containers; returns the first chooser found or null.
   */
  static JFileChooser chooserIn(Container c)
  {
    if (c instanceof JFileChooser) return (JFileChooser)c;
    for (java.awt.Component k : c.getComponents())
      if (k instanceof Container && chooserIn((Container)k) != null) return chooserIn((Container)k);
    return null;
  }

  /**
   * Names come back in the zip's stored order, so getWithFiles also checks the order in which the
   * tool writes entries.
   */
  static List<String> entries(File zip) throws Exception
  {
    List<String> l = new ArrayList<>();
    try (ZipFile z = new ZipFile(zip)) { z.stream().forEach(e -> l.add(e.getName())); }
    return l;
  }

  /** The backup zip holds app, kits, app.sax, the app's images and fonts (device files and bank copies) and the logo. */
  @Test public void getWithFiles() throws Exception
  {
    // Starts with empty local banks, so anything that ends up in BANK or FONTS was put there by
    // the tool.
    orion();
    File images = new File(x.f.files, "images");
    images.mkdirs();
    for (String n : IMAGES)
      OntOxImageUtil.convertImageToNativeFormat(OxFixture.png(new File(TMP, "src"), n + ".png", 8, 6), new File(images, n + ".bin"), ORION, false);
    // The page image stays a jpg; the zip copies its bytes unchanged into imageBankXL.
    jpg(new File(images, "bg.jpg"), 800, 480);
    // Not used by the app, so it is missing from the expected entries: only referenced files are
    // backed up.
    write(new File(images, "old.bin"), "unused");
    // The 9pt font exists only on the device and the 12pt only in the local bank; each must reach
    // both sides of the zip.
    write(new File(x.f.files, "fonts/9pt Tahoma.oxfl"), "device 9pt");
    write(new File(FONTS, "12pt Tahoma.oxfl"), "local 12pt");
    jpg(new File(x.f.files, "system/logo.jpg"), 4, 4);

    BTeltariaToolsPane tabs = tools();
    // Cleaning is not offered yet; cleanUp shows that it appears only after x.open().
    assertEquals("[Put App, Get App, Manage Kits, Get with Files, Put with Files]", labels(tabs).toString());
    BGetWithFilesTool get = tab(tabs, "Get with Files");
    String name = get.destFileField.getText();
    // The default name ends in eight digits, a dash and six digits before .zip.
    assertTrue(name, name.matches("app-orion1-demo-\\d{8}-\\d{6}\\.zip"));
    File dir = new File(TMP, "backups");
    dir.mkdirs();
    // dir is queued as the answer to the prompt that the Open button raises; the zip then turns up
    // in dir under the default name.
    OxFixture.answers.add(dir);
    find(get, BGetWithFilesTool.OpenButton.class).doInvokeAction(null);
    commit(get);
    OxFixture.noErrors();

    File zip = new File(dir, name);
    List<String> e = entries(zip);
    // Expected order: app, kits, sax, then bg, each widget image as native plus png, the fonts,
    // and the logo on both sides.
    List<String> want = new ArrayList<>(Arrays.asList("device/app.sab", "device/kits.scode", "app.sax", "device/images/bg.jpg", "imageBankXL/bg.jpg"));
    for (String n : IMAGES) want.addAll(Arrays.asList("device/images/" + n + ".bin", "imageBankXL/" + n + ".png"));
    want.addAll(Arrays.asList("fontBankXL/12pt Tahoma.oxfl", "device/fonts/12pt Tahoma.oxfl", "device/fonts/9pt Tahoma.oxfl", "fontBankXL/9pt Tahoma.oxfl",
      "device/system/logo.jpg", "system/logo.jpg"));
    assertEquals(want, e);
    try (ZipFile z = new ZipFile(zip))
    {
      // fan2.png is converted back from the device's .bin: it is 8 px wide again, and its top-left
      // pixel reads as ARGB 0x80FF0000, half-transparent red.
      BufferedImage png = ImageIO.read(z.getInputStream(z.getEntry("imageBankXL/fan2.png")));
      assertEquals(8, png.getWidth());
      assertEquals(0x80FF0000, png.getRGB(0, 0));
      // The device-only 9pt font is copied into fontBankXL unchanged, and the local-only 12pt font
      // into device/fonts.
      assertEquals("device 9pt", new String(z.getInputStream(z.getEntry("fontBankXL/9pt Tahoma.oxfl")).readAllBytes(), StandardCharsets.UTF_8));
      assertEquals("local 12pt", new String(z.getInputStream(z.getEntry("device/fonts/12pt Tahoma.oxfl")).readAllBytes(), StandardCharsets.UTF_8));
      assertArrayEquals(Files.readAllBytes(new File(images, "bg.jpg").toPath()), z.getInputStream(z.getEntry("imageBankXL/bg.jpg")).readAllBytes());
      String sax = new String(z.getInputStream(z.getEntry("app.sax")).readAllBytes(), StandardCharsets.UTF_8);
      // The generated app.sax carries the kit checksum and the page's bg image name.
      assertTrue(sax.contains("checksum='b41d2e07'") && sax.contains("val='bg'"));
    }
    // the PNGs are kept in the local image bank too
    assertTrue(new File(BANK, "btn.png").isFile());
    // The tool writes "All done" to its output pane only when the whole run finished.
    assertTrue(text(get).contains("All done"));
  }

  /**
   * Entries are left for the next putNextEntry or close to finish.
   */
  static void put(ZipOutputStream out, String name, byte[] b) throws Exception
  {
    out.putNextEntry(new ZipEntry(name));
    out.write(b);
  }

  /**
   * From a backup zip (the layout Get with Files writes) the app and kits go through the Kit Manager,
   * the device's image and font folders are emptied and refilled in the device's formats; another platform
   * refuses the zip.
   */
  @Test public void putWithFiles() throws Exception
  {
    // Starts from empty banks, then seeds device folders whose old files the restore must remove.
    orion();
    write(new File(x.f.files, "images/old.bin"), "old");
    write(new File(x.f.files, "fonts/old.oxfl"), "old");
    // A local font wins over the zip's copy of the same name, as the check on 12pt Tahoma below
    // shows.
    write(new File(FONTS, "12pt Tahoma.oxfl"), "local 12pt");
    File zip = new File(TMP, "backup.zip");
    // Renaming the app from demo to restored lets the check after the restart prove that the
    // restored app is the one running.
    String sax = read(new File(System.getProperty("user.dir"), "../stubs/apps/app.sax")).replace("val=\"demo\"", "val=\"restored\"");
    File other = new File(TMP, "other.zip");
    // This zip holds only an app.sax built from APP and no device entries; the tool must call it
    // incompatible.
    try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(other.toPath())))
    {
      put(out, "app.sax", APP.getBytes(StandardCharsets.UTF_8));
    }
    try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip.toPath())))
    {
      // An explicit folder entry, so the reader must cope with directory entries.
      put(out, "device/", new byte[0]);
      put(out, "device/app.sab", new byte[] { 1 });
      put(out, "app.sax", sax.getBytes(StandardCharsets.UTF_8));
      // Not a font file, so it is not copied into the device's fonts folder.
      put(out, "fonts/README", "no font".getBytes());
      // A stale native image in the backup is not restored; device images are rebuilt from the
      // bank files.
      put(out, "device/images/stale.bin", new byte[] { 1 });
      // btn.png must come out as btn.bin in ORION format: 64 header bytes plus 4 bytes per pixel,
      // attribute byte 3.
      put(out, "imageBankXL/btn.png", Files.readAllBytes(OxFixture.png(new File(TMP, "src"), "btn.png", 8, 6).toPath()));
      // The jpg reaches the device byte for byte, as checked against src/bg.jpg below.
      put(out, "imageBankXL/bg.jpg", Files.readAllBytes(jpg(new File(TMP, "src/bg.jpg"), 16, 8).toPath()));
      put(out, "fontBankXL/9pt Tahoma.oxfl", "zip 9pt".getBytes());
      put(out, "fontBankXL/12pt Tahoma.oxfl", "zip 12pt".getBytes());
      // Fonts are taken from the zip's fonts folder as well as from fontBankXL.
      put(out, "fonts/16pt Tahoma.oxfl", "zip 16pt".getBytes());
      // The logo is expected to land in the device's images folder.
      put(out, "system/logo.jpg", Files.readAllBytes(new File(TMP, "src/bg.jpg").toPath()));
    }

    BPutWithFilesTool put = tab(tools(), "Put with Files");
    choose(put, zip);
    // Picking a compatible zip first reports its platform.
    assertTrue(text(put), text(put).contains("Backup is from an ORION"));
    // a backup of no ORION or R-ION, chosen next, turns Put off again
    choose(put, other);
    assertTrue(text(put), text(put).contains("Backup is incompatible"));
    assertFalse(commitButton(put, "Put").isEnabled());
    choose(put, zip);
    commit(put);
    OxFixture.noErrors();
    assertTrue(text(put), text(put).contains("Restart the device"));
    // old.bin and stale.bin are gone; only converted or copied backup images remain.
    assertEquals("[bg.jpg, btn.bin, logo.jpg]", list(new File(x.f.files, "images")));
    assertEquals("[12pt Tahoma.oxfl, 16pt Tahoma.oxfl, 9pt Tahoma.oxfl]", list(new File(x.f.files, "fonts")));
    assertEquals("local 12pt", read(new File(x.f.files, "fonts/12pt Tahoma.oxfl")));
    assertEquals("zip 9pt", read(new File(x.f.files, "fonts/9pt Tahoma.oxfl")));
    byte[] btn = Files.readAllBytes(new File(x.f.files, "images/btn.bin").toPath());
    // 64 header bytes plus 8 x 6 pixels at 4 bytes each, which gives 256.
    assertEquals(64 + 8 * 6 * 4, btn.length);
    assertEquals(3, btn[32]);
    assertArrayEquals(Files.readAllBytes(new File(TMP, "src/bg.jpg").toPath()), Files.readAllBytes(new File(x.f.files, "images/bg.jpg").toPath()));
    // The app and kits are staged through the Kit Manager; the staged kit file names ontrolOx.
    assertTrue(read(new File(x.f.files, "kits.scode.stage")).contains("ontrolOx"));
    x.dev("restart");
    // Waits up to 15 s after the restart for the renamed app to be running.
    assertTrue(DeviceFixture.waitFor(() -> x.dev("get /.appName").endsWith("restored"), 15000));

    // an R-ION refuses the ORION backup
    x.close();
    // The ORION fixture is closed first; the new R-ION one is closed by close().
    x = new OxFixture("ontrol-rion");
    put = tab(tools(), "Put with Files");
    choose(put, zip);
    assertTrue(text(put), text(put).contains("Connected device is incompatible with backup!"));
    assertFalse(commitButton(put, "Put").isEnabled());
  }

  /** The Ox editor's Cleaning tool (a tab of the tools view) lists the app's files, clears the device folders and resends only those. */
  @Test public void cleanUp() throws Exception
  {
    orion();
    // Bank pngs, jpg and fonts are the sources the Cleaning tool converts and sends.
    for (String n : IMAGES) OxFixture.png(BANK, n + ".png", 8, 6);
    File bg = jpg(new File(BANK, "bg.jpg"), 16, 8);
    write(new File(FONTS, "12pt Tahoma.oxfl"), "12pt");
    write(new File(FONTS, "9pt Tahoma.oxfl"), "9pt");
    // Present in the bank but not used by the app, so it must not reach the device.
    write(new File(FONTS, "16pt Tahoma.oxfl"), "unused");
    // Old files are written into the device folders; getParentFile() gives the folder handles
    // checked afterwards.
    File images = write(new File(x.f.files, "images/old.bin"), "old").getParentFile();
    File fonts = write(new File(x.f.files, "fonts/old.oxfl"), "old").getParentFile();
    // Without the app open in the editor, the tools view has no Cleaning tab.
    assertFalse(labels(tools()).contains("Cleaning"));
    x.open();
    BTeltariaToolsPane tabs = tools();
    assertEquals("[Put App, Get App, Manage Kits, Get with Files, Put with Files, Cleaning]", labels(tabs).toString());
    BCleanUpTool clean = tab(tabs, "Cleaning");
    String t = text(clean);
    // The page image is listed first as a jpg, then the widget images as png names in the app's
    // order.
    assertTrue(t, t.contains("Images required by App: \n  bg.jpg\n  btn.png\n  on.png\n  off.png\n  fan0.png\n  fan1.png\n  fan2.png\n"));
    assertTrue(t, t.contains("Fonts required by App: \n  12pt Tahoma\n  9pt Tahoma\n"));
    commit(clean);
    OxFixture.noErrors();
    assertTrue(text(clean).contains("All done"));
    // old.bin is gone, and each png was sent as a converted .bin while bg went unchanged.
    assertEquals("[bg.jpg, btn.bin, fan0.bin, fan1.bin, fan2.bin, off.bin, on.bin]", list(images));
    assertArrayEquals(Files.readAllBytes(bg.toPath()), Files.readAllBytes(new File(images, "bg.jpg").toPath()));
    // Each converted 8x6 image is a 64-byte header plus 4 bytes per pixel.
    assertEquals(64 + 8 * 6 * 4, new File(images, "fan1.bin").length());
    // old.oxfl and the unused 16pt font are absent.
    assertEquals("[12pt Tahoma.oxfl, 9pt Tahoma.oxfl]", list(fonts));
  }

  /**
   * Page p1 has image bg with maxImageId 1, so it needs bg0 and bg1. The fan's prefix with
   * maxIndex 1 gives fan0 and fan1. Font 1, size 20 and attributes 3 give bold italic 20pt Lato.
   * The schedule set needs "on" again, which is listed once. p2 has logo, and p3 has no image, so
   * it adds nothing.
   */
  static final String APP = "<teltariaApp><schema><kit name='sys' checksum='82e17858'/><kit name='ontrolOx' checksum='b41d2e07'/></schema>"
    + "<app type='sys::App'><prop name='appName' val='a'/><prop name='deviceName' val='d'/>"
    + "<comp name='p1' id='1' type='ontrolOx::OxPage'><prop name='imageFileName' val='bg'/><prop name='maxImageId' val='1'/>"
    + "<comp name='lamp' id='2' type='ontrolOx::BooleanImage'><prop name='trueImageFileName' val='on'/></comp>"
    + "<comp name='fan' id='3' type='ontrolOx::NumericSelectImage'><prop name='imageFileNamePrefix' val='fan'/><prop name='maxIndex' val='1'/></comp>"
    + "<comp name='lbl' id='4' type='ontrolOx::BooleanLabel'><prop name='fontName' val='1'/><prop name='fontSize' val='20'/><prop name='fontAttributes' val='3'/></comp>"
    + "<comp name='sch' id='5' type='ontrolOx::ScheduleLabelSet'><prop name='trueImageFileName' val='on'/></comp></comp>"
    + "<comp name='p2' id='6' type='ontrolOx::OxPage'><prop name='imageFileName' val='logo'/></comp>"
    + "<comp name='p3' id='7' type='ontrolOx::OxPage'/></app></teltariaApp>";

  /**
   * The files an app needs: page images (name0..maxImageId, jpg on ORION), widget images (prefixes
   * 0..maxIndex), each label's font, the schedule label set's two fixed fonts; empty names skipped, each once.
   */
  @Test public void filesAnAppNeeds() throws Exception
  {
    // The app is decoded from a file, as the tools read a saved app.
    OfflineApp app = OfflineApp.decodeApp(write(new File(TMP, "rules.sax"), APP));
    // Middle of both expected lists; only the page images change kind between platforms.
    String rest = ", images:on, images:fan0, images:fan1, fonts:bold italic 20pt Lato, fonts:9pt Tahoma, fonts:12pt Tahoma, ";
    // With true, page images are typed jpg; widget images and fonts are the same on both
    // platforms, and the result keeps the app's order.
    assertEquals("[jpg:bg0, jpg:bg1" + rest + "jpg:logo]", TeltariaToolsUtil.analyseAppForFiles(app, true).toString());
    assertEquals("[images:bg0, images:bg1" + rest + "images:logo]", TeltariaToolsUtil.analyseAppForFiles(app, false).toString());
  }
}
