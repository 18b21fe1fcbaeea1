/*
 * Drives the Teltaria Tools view on a connected device fixture the way a user does: choosing tabs,
 * browsing for files, picking kit actions from row menus and pressing commit. One responder
 * answers directory and progress dialogs from dirAnswer and progressAnswer and logs every dialog
 * as "kind title" in asked. Results are read from the tools' text panes and kit table and from
 * files the device stores, such as the staged app.sab.stage and kits.scode.stage. Backup zips
 * written under tmp are read too. That class-wide temp directory also serves as the station home,
 * set once before any test runs.
 */
package com.zenvalia.sedonanet.ui.tools;

import static org.junit.Assert.*;

import com.zenvalia.sedonanet.DeviceFixture;
import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.ui.BTextOutputPane;
import com.zenvalia.sedonanet.ui.fieldEditors.BFileChooser;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BLabelPane;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BWbView;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import teltaria.Env;
import teltaria.offline.OfflineApp;

/** The Teltaria Tools view on a connected device stand-in, driven as a user does. */
public class TeltariaToolsTest
{
  /** control 1.0.1 with ontrolAlarm (needs control 1.0.2+); ontrolModbus used by nothing. */
  static final String ALARM_APP = "<teltariaApp><schema><kit name='sys' checksum='82e17858'/>"
    + "<kit name='control' checksum='9536193d'/><kit name='ontrolAlarm' checksum='5a1e0c42'/>"
    + "<kit name='ontrolModbus' checksum='6d2f90b4'/></schema><app type='sys::App'>"
    + "<prop name='appName' val='alarm'/><prop name='deviceName' val='orion2'/>"
    + "<comp name='users' id='1' type='sys::UserService'><comp name='admin' id='2' type='sys::User'>"
    + "<prop name='cred' val='0e5cdb228f60418285e8f54886ced96335228b6c'/><prop name='perm' val='2139062143'/>"
    + "<prop name='prov' val='7'/></comp></comp>"
    + "<comp name='alarm' id='3' type='ontrolAlarm::HighAlarm'><prop name='limit' val='42'/></comp></app></teltariaApp>";

  /**
   * Set once for the class; backups, written app files and the station home all live under it.
   */
  static File tmp;
  private DeviceFixture f;
  /**
   * A synchronized list and volatile answers let the responder record and read them on whichever
   * thread raises a dialog.
   */
  private final List<String> asked = Collections.synchronizedList(new ArrayList<>());
  private volatile Object dirAnswer, progressAnswer;

  @BeforeClass public static void homes() throws Exception
  {
    tmp = Files.createTempDirectory("wbtools").toFile();
    // Set before any fixture is built, so every test's station files go under tmp.
    System.setProperty("niagara.station.home", new File(tmp, "station").getPath());
  }

  @Before public void start() throws Exception
  {
    BDialog.setResponder(r ->
    {
      asked.add(r.kind + " " + r.title);
      // Every other kind of dialog gets null.
      return r.kind.equals("directory") ? dirAnswer : r.kind.equals("progress") ? progressAnswer : null;
    });
  }

  @After public void stop()
  {
    BDialog.setResponder(null);
    // Closes the fixture only if the test actually started one.
    if (f != null) f.close();
  }

  private BSoxClient device(String... args) throws Exception
  {
    // The args go to the fixture, for example "--app" with a file, so the device runs that app.
    f = new DeviceFixture(args);
    assertTrue(f.connected());
    return f.device.getSoxClient();
  }

  static File write(String name, String text) throws Exception
  {
    File file = new File(tmp, name);
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return file;
  }

  /** The tools view loaded with the device's teltariaTools the way the Workbench opens it. */
  static BWbView open(BSoxClient client) { return new BWbShell().open(client.getTeltariaTools()); }

  /** Selects the tab of the loaded view and returns its tool. */
  @SuppressWarnings("unchecked")
  static <T> T tab(BWbView view, int i)
  {
    // The tab is selected before its content is read, just as a user's click would select it.
    BTeltariaToolsPane tabs = (BTeltariaToolsPane)view.getContent();
    tabs.setSelectedIndex(i);
    return (T)tabs.getLabelPane(i).getContent();
  }

  static <T> T find(BWidget w, Class<T> c)
  {
    if (c.isInstance(w)) return c.cast(w);
    for (BWidget k : w.getChildWidgets()) { T x = find(k, c); if (x != null) return x; }
    return null;
  }

  /**
   * Checks the first commit button found in the tool's widget tree.
   */
  static boolean canCommit(BTeltariaTool tool) { return find(tool, BTeltariaTool.CommitButton.class).isEnabled(); }

  static void commit(BTeltariaTool tool)
  {
    // Fails the test instead of silently pressing a disabled button.
    assertTrue(canCommit(tool));
    find(tool, BTeltariaTool.CommitButton.class).doInvokeAction(null);
  }

  /** Browse, then pick the file in the Swing file chooser that opens. */
  static void choose(BPutAppTool put, File file) throws Exception
  {
    // Started before the Browse press, so it is already polling when the chooser shows. It checks
    // every 50 ms with no limit of its own, while join waits at most 10 s.
    Thread user = new Thread(() ->
    {
      try
      {
        JFileChooser fc = null;
        while (fc == null)
        {
          Thread.sleep(50);
          for (Window w : Window.getWindows()) if (fc == null && w.isShowing()) fc = chooserIn(w);
        }
        JFileChooser c = fc;
        SwingUtilities.invokeAndWait(() -> { c.setSelectedFile(file); c.approveSelection(); });
      }
      catch (Exception e) { e.printStackTrace(); }
    });
    user.start();
    // Presses the first button inside the tool's file chooser widget.
    find(find(put, BFileChooser.class), BButton.class).doInvokeAction(null);
    user.join(10000);
  }

  static JFileChooser chooserIn(Container c)
  {
    if (c instanceof JFileChooser) return (JFileChooser)c;
    for (java.awt.Component k : c.getComponents())
      if (k instanceof Container && chooserIn((Container)k) != null) return chooserIn((Container)k);
    return null;
  }

  static int rowOf(KitsTableModel m, String kit)
  {
    // Throws an AssertionError naming the kit when no row holds it.
    for (int r = 0; r < m.getRowCount(); r++) if (m.kitRows[r].kitName.equals(kit)) return r;
    throw new AssertionError("no row " + kit);
  }

  /** Kit name | installed (backup) | latest | action | validation. */
  static String row(KitsTableModel m, String kit)
  {
    int r = rowOf(m, kit);
    String s = "" + m.getValueAt(r, 0);
    // Cells are joined with "|", so a cell with empty text leaves two pipes side by side, as in
    // "ontrolModbus|1.0.0|1.0.0||".
    for (int c = 1; c < m.getColumnCount(); c++) s += "|" + m.getValueAt(r, c);
    return s;
  }

  /** The row's popup menu (right click): item texts, disabled ones in brackets. */
  static String menu(KitsTableModel m, String kit)
  {
    // Selects the row first, so the popup applies to that kit.
    m.getTable().pressCell(rowOf(m, kit), 0);
    List<String> l = new ArrayList<>();
    for (BMenuItem i : m.getTable().popupMenu().getMenuItems())
      l.add(i.getCommand().isEnabled() ? i.getText() : "(" + i.getText() + ")");
    return l.toString();
  }

  static void pick(KitsTableModel m, String kit, String action)
  {
    m.getTable().pressCell(rowOf(m, kit), 0);
    for (BMenuItem i : m.getTable().popupMenu().getMenuItems())
      if (i.getText().equals(action)) { i.getCommand().invoke(); return; }
    // Fails if no menu item has exactly this text.
    fail(action + " not offered for " + kit);
  }

  static List<String> entries(File zip) throws Exception
  {
    List<String> l = new ArrayList<>();
    // Entry names, in the order the zip lists them.
    try (ZipFile z = new ZipFile(zip)) { z.stream().forEach(e -> l.add(e.getName())); }
    return l;
  }

  static String schema(File sab) throws Exception { return OfflineApp.decodeApp(sab).schema.toString(); }

  /**
   * ISO-8859-1 maps each byte to exactly one char, so binary kit images can be searched for ASCII
   * names without decoding errors.
   */
  static String text(File f) throws Exception { return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1); }

  @Test public void toolsTabsFollowTheConnection() throws Exception
  {
    BSoxClient client = device();
    BWbView view = open(client);
    List<String> tabs = new ArrayList<>();
    for (BLabelPane p : ((BTeltariaToolsPane)view.getContent()).getLabelPanes()) tabs.add(p.getText());
    // test defs: "ontrol-o" applies to ontrol-orion; "ontrol-rion" does not; an unknown type is skipped
    assertEquals("[Put App, Get App, Manage Kits, Kit Manager Tool]", tabs.toString());

    // Stopping the device drops the connection. The open view must switch to the no-connection
    // label within 10 s, and a fresh open must show the same label.
    f.dev.stop();
    f.dev = null;
    assertTrue(DeviceFixture.waitFor(() -> view.getContent() instanceof BLabel, 10000));
    assertEquals("No Connection!", ((BLabel)view.getContent()).getText());
    assertEquals("No Connection!", ((BLabel)open(client).getContent()).getText());
  }

  @Test public void getAppWritesBackupZip() throws Exception
  {
    BSoxClient client = device();
    new File(f.files, "m").mkdirs();
    Files.write(new File(f.files, "m/m.zip").toPath(), new byte[] { 1, 2, 3 });
    BWbView view = open(client);
    BGetAppTool get = tab(view, 1);
    String name = get.destFileName.getText();
    // The default name ends in an 8-digit date and a 6-digit time stamp.
    assertTrue(name, name.matches("app-orion1-demo-\\d{8}-\\d{6}\\.zip"));
    // The directory dialog that the open button raises is answered with this folder.
    dirAnswer = new File(tmp, "backups");
    new File(tmp, "backups").mkdirs();
    find(get, BGetAppTool.OpenButton.class).doInvokeAction(null);
    commit(get);

    File zip = new File(tmp, "backups/" + name);
    // Device files come first, under device/, followed by the converted app.sax.
    assertEquals("[device/app.sab, device/kits.scode, device/m/m.zip, app.sax]", entries(zip).toString());
    try (ZipFile z = new ZipFile(zip))
    {
      assertArrayEquals(Files.readAllBytes(new File(f.files, "app.sab").toPath()), z.getInputStream(z.getEntry("device/app.sab")).readAllBytes());
      assertArrayEquals(new byte[] { 1, 2, 3 }, z.getInputStream(z.getEntry("device/m/m.zip")).readAllBytes());
      String sax = new String(z.getInputStream(z.getEntry("app.sax")).readAllBytes(), StandardCharsets.UTF_8);
      assertTrue(sax, sax.contains("<kit name='control' checksum='77dbbe7d'/>") && sax.contains("orion1"));
    }
    assertTrue(get.textPane.getText().contains("Convert application to .sax format [with kit checksums]"));

    // without m/m.zip the backup has no such entry
    new File(f.files, "m/m.zip").delete();
    // After one commit the tool cannot commit again; selecting the tab again readies it, and the
    // second backup lands in the same folder without a new answer.
    assertFalse(canCommit(get));
    get = tab(view, 1);
    commit(get);
    assertEquals("[device/app.sab, device/kits.scode, app.sax]", entries(new File(tmp, "backups/" + get.destFileName.getText())).toString());
  }

  @Test public void putAppStagesChosenApp() throws Exception
  {
    BSoxClient client = device();
    BPutAppTool put = tab(open(client), 0);
    choose(put, write("alarm.sax", ALARM_APP));
    KitsTableModel kits = put.kmPane.model;
    // With an app chosen, the kit table's second column is titled Backup.
    assertEquals("Backup", kits.getColumnName(1));
    // control is required only through ontrolAlarm's depend; ontrolModbus is used by nothing
    assertEquals("control|1.0.1 (Out of date)|1.0.2|Install 1.0.1|", row(kits, "control"));
    assertEquals(KitRow.ImgUpgradable, kits.getRowIcon(rowOf(kits, "control")));
    assertEquals("ontrolAlarm|1.0.0|1.0.0|Install 1.0.0|Requires control 1.0.2+", row(kits, "ontrolAlarm"));
    assertEquals("ontrolModbus|1.0.0|1.0.0||", row(kits, "ontrolModbus"));
    assertEquals(KitRow.ImgUnused, kits.getRowIcon(rowOf(kits, "ontrolModbus")));
    // Loading an app with out-of-date kits raises this warning dialog.
    assertTrue(asked.toString(), asked.contains("warning Warning: Out-of-Date kits"));
    // The unmet control depend of ontrolAlarm blocks commit.
    assertFalse(canCommit(put));

    // Update All moves control to 1.0.2, which clears ontrolAlarm's validation message and enables
    // commit.
    find(put, BKitManagerPane.UpdateAllButton.class).doInvokeAction(null);
    assertEquals("control|1.0.1 (Out of date)|1.0.2|Install 1.0.2|", row(kits, "control"));
    assertEquals("ontrolAlarm|1.0.0|1.0.0|Install 1.0.0|", row(kits, "ontrolAlarm"));
    commit(put);

    assertTrue(put.textPane.getText(), put.textPane.getText().contains("Restart the device"));
    // the schema lists exactly the chosen kits, which the kits image holds
    assertEquals("control-77dbbe7d;ontrolAlarm-5a1e0c42;sys-82e17858", schema(new File(f.files, "app.sab.stage")));
    String scode = text(new File(f.files, "kits.scode.stage"));
    assertTrue(scode.contains("ontrolAlarm") && !scode.contains("ontrolModbus"));
    // The restart makes the device load the staged app, whose alarm limit of 42 then reads back as
    // 42.0.
    f.dev.command("restart");
    assertTrue(DeviceFixture.waitFor(() -> f.dev.command("get /alarm.limit").equals("/alarm.limit = 42.0"), 15000));
  }

  @Test public void putAppFileKindsAndCancel() throws Exception
  {
    BSoxClient client = device();
    BPutAppTool put = tab(open(client), 0);
    File sax = write("alarm.sax", ALARM_APP);
    // A zip holding only app.sax, to show that a backup zip is read through that entry.
    File zip = new File(tmp, "backup.zip");
    try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip.toPath())))
    {
      out.putNextEntry(new ZipEntry("app.sax"));
      out.write(ALARM_APP.getBytes(StandardCharsets.UTF_8));
    }
    choose(put, zip);
    assertEquals("ontrolAlarm|1.0.0|1.0.0|Install 1.0.0|Requires control 1.0.2+", row(put.kmPane.model, "ontrolAlarm"));
    File sab = new File(tmp, "alarm.sab");
    // The same app encoded as a binary .sab, a third accepted file kind.
    OfflineApp.decodeApp(sax).encodeAppBinary(sab);
    choose(put, sab);
    assertEquals("control|1.0.1 (Out of date)|1.0.2|Install 1.0.1|", row(put.kmPane.model, "control"));
    choose(put, write("notes.txt", "x"));
    assertEquals("Unrecognized file type", put.textPane.getText());

    // a cancelled transfer stages nothing
    choose(put, sax);
    pick(put.kmPane.model, "control", "Install 1.0.2");
    // Cancelling the progress dialog aborts the transfer.
    progressAnswer = BDialog.CANCEL;
    commit(put);
    assertTrue(put.textPane.getText().contains("Put files failed or was cancelled"));
    assertFalse(put.textPane.getText().contains("Restart the device"));
    assertFalse(new File(f.files, "app.sab.stage").exists() || new File(f.files, "kits.scode.stage").exists());
  }

  @Test public void kitManagerValidatesAndCommits() throws Exception
  {
    // The device runs the alarm app, so rows show the installed versions and offer Keep at them.
    BSoxClient client = device("--app", write("alarm.sax", ALARM_APP).getPath());
    BKitManagerTool tool = tab(open(client), 2);
    KitsTableModel kits = tool.kmPane.model;
    assertEquals("control|1.0.1 (Out of date)|1.0.2|Keep at 1.0.1|", row(kits, "control"));
    assertEquals("ontrolAlarm|1.0.0|1.0.0|Keep at 1.0.0|Requires control 1.0.2+", row(kits, "ontrolAlarm"));
    // ontrolPion is available on this PC but not used by the app, so it has no installed version
    // and no action.
    assertEquals("ontrolPion||1.0.0||", row(kits, "ontrolPion"));
    assertEquals(KitRow.ImgAvailable, kits.getRowIcon(rowOf(kits, "ontrolPion")));
    assertFalse(canCommit(tool));
    // sys 1.2.28.1 is a patched core kit (vendor Tridium): pinned to 1.2.28
    assertEquals("sys|1.2.28|1.2.28|Keep at 1.2.28|", row(kits, "sys"));
    // Remove is disabled for kits the app needs, here sys and control, and enabled for the unused
    // ontrolModbus.
    assertEquals("[Keep at 1.2.28, (Remove)]", menu(kits, "sys"));
    assertEquals("[Upgrade to 1.0.2, Keep at 1.0.1, (Remove)]", menu(kits, "control"));
    assertEquals("[Keep at 1.0.0, Remove]", menu(kits, "ontrolModbus"));
    assertFalse(tool.kmPane.rebuildKits.isSelected());

    pick(kits, "control", "Upgrade to 1.0.2");
    assertEquals(KitRow.ImgUpgrade, kits.getRowIcon(rowOf(kits, "control")));
    assertEquals("ontrolAlarm|1.0.0|1.0.0|Keep at 1.0.0|", row(kits, "ontrolAlarm"));
    // Upgrading a kit forces kit rebuild on and locks the box.
    assertTrue(tool.kmPane.rebuildKits.isSelected() && !tool.kmPane.rebuildKits.isEnabled());
    pick(kits, "ontrolModbus", "Remove");
    pick(kits, "ontrolPion", "Install 1.0.0");
    assertEquals(KitRow.ImgAdd, kits.getRowIcon(rowOf(kits, "ontrolPion")));
    // Once an action has been picked, Clear is offered to undo it.
    assertEquals("[Install 1.0.0, Clear]", menu(kits, "ontrolPion"));
    pick(kits, "control", "Keep at 1.0.1");
    // Back at control 1.0.1, the alarm's depend fails again, so commit stays blocked until the
    // upgrade is picked once more.
    assertFalse(canCommit(tool));
    pick(kits, "control", "Upgrade to 1.0.2");
    commit(tool);

    assertTrue(tool.textPane.getText().contains("Restart the device"));
    // ontrolPion is added at the end of the schema, and ontrolModbus is gone.
    assertEquals("control-77dbbe7d;ontrolAlarm-5a1e0c42;sys-82e17858;ontrolPion-1c84e7a9", schema(new File(f.files, "app.sab.stage")));
    String scode = text(new File(f.files, "kits.scode.stage"));
    assertTrue(scode.contains("ontrolPion") && !scode.contains("ontrolModbus"));
  }

  /** Kit files this PC lacks (sys 1.2.28, control 1.0.2): a missing kit is named; a patched core kit and an unmet depend show as rows. */
  @Test public void kitsNotOnThisPc() throws Exception
  {
    BSoxClient client = device("--app", write("alarm.sax", ALARM_APP).getPath());
    // Env.home is static shared state. It is pointed at a copy that lacks two kit files, and it is
    // restored in finally so later tests see the full home.
    Path home = Env.home.toPath(), copy = tmp.toPath().resolve("home");
    try (Stream<Path> all = Files.walk(home))
    {
      // Files.walk yields each directory before its contents, and copying a directory creates it
      // empty, so the copied tree is built top-down.
      for (Path p : (Iterable<Path>)all::iterator)
        if (!p.endsWith("sys-82e17858-1.2.28.kit") && !p.endsWith("control-77dbbe7d-1.0.2.kit")) Files.copy(p, copy.resolve(home.relativize(p).toString()));
    }
    Env.home = copy.toFile();
    try
    {
      BTextOutputPane kitsTab = tab(open(client), 2);
      // The Manage Kits tab shows the failure as text in place of a tool, naming the missing sys
      // version.
      assertTrue(kitsTab.getText(), kitsTab.getText().contains("Exception: No local kit file for sys 1.2.28"));
      BPutAppTool put = tab(open(client), 0);
      choose(put, write("alarm.sax", ALARM_APP));
      // Put App names the missing kit by its checksum.
      assertTrue(put.textPane.getText(), put.textPane.getText().contains("Exception: No local kit file for sys 0x82e17858"));

      choose(put, write("patched.sax", ALARM_APP.replace("82e17858", "6f5ad700")));
      KitsTableModel kits = put.kmPane.model;
      // No local kit file matches this sys, so the row has no latest version, and Update All below
      // leaves it unchanged.
      assertEquals("sys|1.2.28.1||Install 1.2.28.1|", row(kits, "sys"));
      assertEquals(KitRow.ImgNoAction, kits.getRowIcon(rowOf(kits, "sys")));
      // Only control 1.0.1 is present in this copy, so its latest is 1.0.1. ontrolAlarm's 1.0.2+
      // depend therefore cannot be met, and commit stays disabled.
      assertEquals("control|1.0.1|1.0.1|Install 1.0.1|", row(kits, "control"));
      assertEquals("ontrolAlarm|1.0.0|1.0.0|Install 1.0.0|Requires control 1.0.2+", row(kits, "ontrolAlarm"));
      find(put, BKitManagerPane.UpdateAllButton.class).doInvokeAction(null);
      assertEquals("sys|1.2.28.1||Install 1.2.28.1|", row(kits, "sys"));
      assertFalse(canCommit(put));
    }
    finally { Env.home = home.toFile(); }
  }
}
