/*
 * Exercises the Workbench field editors on their own. Each editor loads a value, shows it as text,
 * and saves back the encoded integer or object after edits made in its dialog or fields.
 * Dialog-based editors are driven by edit, which installs a responder that logs each dialog as
 * kind:text. For the edit dialog, the responder lets a callback change the content and then
 * answers OK; with no callback the dialog is not accepted and the value stays as it was. Widgets
 * are located with all, a depth-first collector, so index 0 is the first of its class in tree
 * order. The file chooser test drives a real Swing dialog.
 */
package com.zenvalia.sedonanet.ui.fieldEditors;

import static org.junit.Assert.*;

import com.tridium.workbench.fieldeditors.BDialogFE;
import com.zenvalia.sedonanet.DeviceFixture;
import com.zenvalia.sedonanet.ui.compViews.user.BGroupPermissionsFE;
import com.zenvalia.sedonanet.ui.compViews.user.BProvPermissionsFE;
import com.zenvalia.sedonanet.ui.compViews.user.BUsernameAndDigest;
import com.zenvalia.sedonanet.ui.compViews.user.BUsernameAndDigestFE;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.baja.gx.Graphics;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.timezone.BTimeZone;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableHeaderRenderer;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.junit.After;
import org.junit.Test;

import teltaria.util.UserUtil;

/** The field editors load and save their values by the code's encodings; edits as a user makes them. */
public class WbFieldEditorsTest
{
  private final List<String> asked = new ArrayList<>();

  /**
   * Reset here so that a responder set by edit cannot answer dialogs in later tests.
   */
  @After public void stop() { BDialog.setResponder(null); }

  static <T> List<T> all(BWidget w, Class<T> c, List<T> l)
  {
    if (c.isInstance(w)) l.add(c.cast(w));
    for (BWidget x : w.getChildWidgets()) all(x, c, l);
    return l;
  }

  static <T> List<T> all(BWidget w, Class<T> c) { return all(w, c, new ArrayList<>()); }

  /**
   * An editor's summary text is the first label in its widget tree.
   */
  static String label(BWidget fe) { return all(fe, BLabel.class).get(0).getText(); }

  /** Presses the editor's button; the dialog is answered by the user's edit (OK), or cancelled. */
  private void edit(BDialogFE fe, Consumer<BWidget> user)
  {
    BDialog.setResponder(r -> {
      asked.add(r.kind + ":" + r.text);
      // Other dialogs, such as error messages, get no answer; without a user callback the edit
      // dialog itself is not accepted either.
      if (!r.kind.equals("open") || user == null) return null;
      user.accept((BWidget)r.content);
      return BDialog.OK;
    });
    fe.getEditButton().doInvokeAction(null);
  }

  @Test public void metaFE() throws Exception
  {
    BMetaFE fe = new BMetaFE();
    // The top byte holds the x position, 0x0A = 10, and the next byte holds y, 0x14 = 20. The low
    // bits hold the groups: 3 sets groups 1 and 2.
    fe.loadValue(BInteger.make(0x0A140003));
    assertEquals("Group [1,2]", label(fe));
    // A one-element array, so the callback sees the value that each pass of the loop sets.
    String[] x = { "200" };
    Consumer<BWidget> user = c -> {
      List<BCheckBox> groups = all(c, BCheckBox.class);
      List<BTextField> pos = all(c, BTextField.class);
      assertEquals(Arrays.asList("10", "20"), Arrays.asList(pos.get(0).getText(), pos.get(1).getText()));
      assertTrue(groups.get(0).isSelected() && groups.get(1).isSelected() && !groups.get(2).isSelected());
      groups.get(0).setSelected(false);
      groups.get(2).setSelected(x[0] != null);
      if (x[0] == null) groups.get(1).setSelected(false);
      else pos.get(0).setText(x[0]);
    };
    // "300" is over 255, "x" is not a number, and null leaves no group ticked: group 1 and group 2
    // are cleared and group 3 is not set. Each failure keeps the loaded value.
    for (String bad : new String[] { "300", "x", null })
    {
      x[0] = bad;
      edit(fe, user);
      assertEquals(BInteger.make(0x0A140003), fe.saveValue());
    }
    assertEquals(Arrays.asList("open:null", "error:Position out-of-range [0-255]: 300", "open:null", "error:Invalid position: x",
      "open:null", "error:At least one group must be selected."), asked);
    x[0] = "200";
    edit(fe, user);
    assertTrue(fe.isModified());
    // With x set to 200 and groups 2 and 3 ticked, the low bits are 0b110 = 6, and y stays 20.
    assertEquals(BInteger.make(200 << 24 | 20 << 16 | 6), fe.saveValue());
    assertEquals("Group [2,3]", label(fe));
    // A dialog that is not accepted leaves the saved value unchanged.
    edit(fe, null);
    assertEquals(BInteger.make(200 << 24 | 20 << 16 | 6), fe.saveValue());
  }

  /** The property sheet (a device component's default view) edits its meta slot with the editor its slot facets name. */
  @Test public void metaFEInPropertySheet() throws Exception
  {
    try (DeviceFixture f = new DeviceFixture())
    {
      assertTrue(f.connected());
      BComponent nw1 = (BComponent)BOrd.make("station:|slot:/Drivers/net/dev/soxClient/teltariaGateway|virtual:/app/control/nw1").get();
      // Opening with no view spec gives the property sheet, whose metaEditor entry must be a
      // BMetaFE.
      assertTrue(new BWbShell().open(nw1).getContent().get("metaEditor") instanceof BMetaFE);
    }
  }

  @Test public void groupPermissionsFE() throws Exception
  {
    // One byte per group, group 1 lowest. 0x1b shows as rwRW for group 1 and 0x03 as rw for group
    // 2, and zero bytes show empty.
    assertEquals("1=rwRW, 2=rw, 3=, 4=", BGroupPermissionsFE.toDisplay(0x0000031b));
    // The bits as these asserts use them are 0x01 r, 0x02 w, 0x04 i, 0x08 R, 0x10 W and 0x20 I.
    // Admin Write implies r, w and R; Write and admin Read each imply r; admin Invoke implies
    // invoke.
    assertTrue(BGroupPermissionsFE.isImplied(0x10, 0x01) && BGroupPermissionsFE.isImplied(0x10, 0x02) && BGroupPermissionsFE.isImplied(0x10, 0x08));
    assertTrue(BGroupPermissionsFE.isImplied(0x02, 0x01) && BGroupPermissionsFE.isImplied(0x08, 0x01) && BGroupPermissionsFE.isImplied(0x20, 0x04));
    // isImplied reports only bits that another bit forces. 0x0f holds w and i directly, but
    // nothing in it forces them, and nothing forces W even in 0x7f.
    assertFalse(BGroupPermissionsFE.isImplied(0x0f, 0x02) || BGroupPermissionsFE.isImplied(0x0f, 0x04) || BGroupPermissionsFE.isImplied(0x7f, 0x10));

    BGroupPermissionsFE fe = new BGroupPermissionsFE();
    fe.loadValue(BInteger.make(0));
    edit(fe, c -> {
      BTable t = all(c, BTable.class).get(0);
      t.pressCell(1, 5); // group 2 admin Write: r, w and R follow
      // Read stays set because the Write pressed just before still implies it.
      t.pressCell(1, 1); // implied Read stays
      t.pressCell(3, 6); // group 4 admin Invoke: invoke follows
      List<String> heads = new ArrayList<>();
      // A Graphics stub that records the header texts, so the column labels can be read without
      // drawing anything.
      Graphics g = new Graphics() { public void drawString(String text, double x, double y) { heads.add(text); } };
      for (int col = 1; col < 8; col++)
      {
        TableHeaderRenderer.Header h = new TableHeaderRenderer.Header();
        h.column = col;
        t.getHeaderRenderer().paintHeader(g, h);
      }
      assertEquals("[Read, Write, Invoke, Read, Write, Invoke, User]", heads.toString());
    });
    // Group 2's byte 0x1b and group 4's byte 0x24 (i and I) combine to 0x24001b00.
    assertEquals(BInteger.make(0x24001b00), fe.saveValue());
    assertEquals("1=, 2=rwRW, 3=, 4=iI", label(fe));
    edit(fe, c -> { for (BButton b : all(c, BButton.class)) if (b.getText().equals("Set All")) b.doInvokeAction(null); });
    // Set All turns every bit on, the top bits included, which gives 0xffffffff.
    assertEquals(BInteger.make(0xffffffff), fe.saveValue());
    edit(fe, c -> { for (BButton b : all(c, BButton.class)) if (b.getText().equals("Clear All")) b.doInvokeAction(null); });
    assertEquals(BInteger.make(0), fe.saveValue());
  }

  @Test public void provPermissionsFE() throws Exception
  {
    assertEquals("app,svm", BProvPermissionsFE.toDisplay(5));
    BProvPermissionsFE fe = new BProvPermissionsFE();
    // With app as 1, kits as 2 and svm as 4, the saved value is built from the three boxes alone:
    // app plus svm gives 1 | 4 = 5.
    fe.loadValue(BInteger.make(0x0b));
    assertEquals("app,kits", label(fe));
    edit(fe, c -> {
      List<BCheckBox> b = all(c, BCheckBox.class);
      assertTrue(b.get(0).isSelected() && b.get(1).isSelected() && !b.get(2).isSelected());
      b.get(1).setSelected(false);
      b.get(2).setSelected(true);
    });
    assertEquals(BInteger.make(5), fe.saveValue());
  }

  @Test public void usernameAndDigestFE() throws Exception
  {
    BWbFieldEditor fe = BWbFieldEditor.makeFor(new BUsernameAndDigest());
    assertTrue(fe instanceof BUsernameAndDigestFE);
    List<BTextField> t = all(fe, BTextField.class);
    // A new value has an editable name field.
    assertTrue(t.get(0).isEditable());
    // Each bad name makes saveValue throw with the message paired with it here.
    String[][] bad = { { "", "The user name must not be empty." }, { "abcdefgh", "Invalid name \"abcdefgh\": at most 7 characters." },
      { "a-b", "Invalid name \"a-b\": use only letters, digits and underscores." } };
    for (String[] b : bad)
    {
      t.get(0).setText(b[0]);
      try { fe.saveValue(); fail(b[0]); }
      catch (Exception e) { assertEquals(b[1], e.getMessage()); }
    }
    t.get(0).setText("bob_1");
    t.get(1).setText("secret");
    t.get(2).setText("secret");
    BUsernameAndDigest v = (BUsernameAndDigest)fe.saveValue();
    assertEquals("bob_1", v.getUsername());
    // The saved digest equals UserUtil.credentials of the name and the password.
    assertArrayEquals(UserUtil.credentials("bob_1", "secret"), v.getDigest().copyBytes());

    fe.loadValue(new BUsernameAndDigest("oper"));
    t = all(fe, BTextField.class);
    // Loading an existing user makes the name read-only.
    assertFalse(t.get(0).isEditable());
    assertEquals("oper", t.get(0).getText());
  }

  @Test public void rwTimeZoneFE() throws Exception
  {
    BRwTimeZoneFE fe = new BRwTimeZoneFE();
    fe.loadValue(BTimeZone.make("Europe/Berlin"));
    BListDropDown zones = (BListDropDown)fe.getContent();
    assertEquals("Europe/Berlin", zones.getSelectedItem());
    List<Object> ids = Arrays.asList(zones.getList().getItems());
    // The list offers region/city ids and leaves out "UTC".
    assertTrue(ids.contains("Asia/Tokyo") && !ids.contains("UTC"));
    zones.setSelectedItem("Asia/Tokyo");
    assertEquals(BTimeZone.make("Asia/Tokyo"), fe.saveValue());
    fe.setReadonly(true);
    // Read-only mode disables the drop-down.
    assertFalse(zones.isDropDownEnabled());
    // a zone id with no slash, as a device may hold it, is kept
    fe.loadValue(BTimeZone.UTC);
    assertEquals(BTimeZone.UTC, fe.saveValue());
  }

  /** Under a display: the Swing file chooser is found, given files and approved, as by a user. */
  private void choose(BFileChooser chooser, Consumer<JFileChooser> user) throws Exception
  {
    // A helper thread finds and answers the chooser while the main thread presses the button. It
    // polls every 50 ms for up to 1200 tries, about 60 s, for a showing window that holds a
    // JFileChooser. It then selects the files and approves on the Swing thread.
    Thread t = new Thread(() -> {
      for (int i = 0; i < 1200; i++)
      {
        for (Window w : Window.getWindows())
        {
          JFileChooser fc = w.isShowing() ? find(w) : null;
          if (fc != null)
          {
            try { SwingUtilities.invokeAndWait(() -> { user.accept(fc); fc.approveSelection(); }); }
            catch (Exception e) { throw new RuntimeException(e); }
            return;
          }
        }
        try { Thread.sleep(50); } catch (InterruptedException e) { return; }
      }
    });
    t.start();
    all(chooser, BButton.class).get(0).doInvokeAction(null);
    // Waits for the helper, so its asserts and its selection are done before the caller checks the
    // results.
    t.join();
  }

  static JFileChooser find(Container c)
  {
    // Depth-first search through AWT containers; returns null if no container holds a chooser.
    if (c instanceof JFileChooser) return (JFileChooser)c;
    for (Component x : c.getComponents()) if (x instanceof Container && find((Container)x) != null) return find((Container)x);
    return null;
  }

  @Test public void fileChooser() throws Exception
  {
    // The "apps" directory does not exist yet; the isDirectory check after the first choose shows
    // that the chooser created it.
    File dir = new File(Files.createTempDirectory("chooser").toFile(), "apps");
    File a = new File(dir, "a.sax"), b = new File(dir, "b.sax");
    BFileChooser chooser = new BFileChooser("App", dir);
    FileNameExtensionFilter filter = new FileNameExtensionFilter("apps", "sax");
    chooser.setFilter(filter);
    assertNull(chooser.getSelectedFile());
    choose(chooser, fc -> {
      assertEquals(dir.getAbsoluteFile(), fc.getCurrentDirectory().getAbsoluteFile());
      assertSame(filter, fc.getFileFilter());
      fc.setSelectedFile(a);
    });
    assertTrue(dir.isDirectory());
    assertEquals(a, chooser.getSelectedFile());
    // A single selection shows its absolute path, while several selections show file names joined
    // by "; ".
    assertEquals(a.getAbsolutePath(), chooser.field.getText());

    chooser.setMultiSelect(true);
    choose(chooser, fc -> fc.setSelectedFiles(new File[] { a, b }));
    assertEquals(2, chooser.getSelectedFiles().length);
    assertEquals("a.sax; b.sax", chooser.field.getText());
  }
}
