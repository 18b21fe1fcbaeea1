/*
 * Exercises the Ox page editor end to end: each test builds an OxFixture for a platform id, opens
 * the sample page and drives widgets, context menus, field editors and the files side bar as a
 * user would. Edits reach the device only on the shell's Save, except Rename, and the writes run
 * in parallel, so checks poll the device. Dialogs are answered from OxFixture.answers, queued
 * before the action, and OxFixture.noErrors fails on any error or warning dialog since its last
 * call. Menu items and child widgets are found by index, so reordering them breaks these tests.
 */
package com.zenvalia.ontrolTeltariaOx.editor;

import static org.junit.Assert.*;

import com.tridium.workbench.ord.BComponentChooser;
import com.zenvalia.ontrolTeltariaOx.OxFixture;
import com.zenvalia.ontrolTeltariaOx.datatypes.*;
import com.zenvalia.ontrolTeltariaOx.enums.*;
import com.zenvalia.ontrolTeltariaOx.fieldEditors.BImageFileOxFe;
import com.zenvalia.ontrolTeltariaOx.util.OntLinkUtil;
import com.zenvalia.ontrolTeltariaOx.util.OntOxFontUtil;
import com.zenvalia.ontrolTeltariaOx.util.OntOxImageUtil;
import com.zenvalia.ontrolTeltariaOx.widgets.*;
import com.zenvalia.sedonanet.DeviceFixture;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;

import java.io.File;
import java.nio.file.Files;

import javax.baja.gx.BColor;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BDynamicEnum;
import javax.baja.ui.*;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import org.junit.After;
import org.junit.Test;

/** The Ox editor opened on the sample page (/pages/home) in a station with the device stand-in. */
public class OxEditorTest
{
  /**
   * Each test sets this and the After method closes it; a test that closes it itself must set it
   * back to null so it is not closed twice.
   */
  OxFixture x;

  @After public void close() { if (x != null) x.close(); }

  /**
   * Pairs of widget name and type name in the canvas's child order, so there are 13 widgets and
   * pair i is read at indexes 2i and 2i+1.
   */
  static final String[] WIDGETS = { "title", "PushButtonLabel", "temp", "NumericLabel", "state", "BooleanLabel",
    "button", "PushButtonLabel", "shape", "Geometry", "numset", "NumericLabelSet", "sel", "NumericSelectLabel",
    "sched", "ScheduleLabelSet", "date", "DateLabelSet", "time", "TimeLabelSet", "btn", "PushButtonImage",
    "lamp", "BooleanImage", "fan", "NumericSelectImage" };

  /** Canvas and one widget per component, with values, images from the device and fonts from the bank. */
  @Test public void openPage() throws Exception
  {
    // The same checks run for both platforms; the orion flag picks the image bank, the font bank
    // and the screen info.
    for (String pid : new String[] { "ontrol-orion", "ontrol-rion" })
    {
      boolean orion = pid.equals("ontrol-orion");
      ScreenInfo si = new ScreenInfo(orion, true);
      File bank = OntOxImageUtil.imageBankFolder(orion);
      File fonts = OntOxFontUtil.fontBankFolder(orion);
      fonts.mkdirs();
      // A one-byte file in the font bank is enough for the title to paint with "12pt Tahoma", as
      // checked below.
      Files.write(OntOxFontUtil.fontFile("12pt Tahoma", si).toPath(), new byte[] { 1 });
      x = new OxFixture(pid);
      // the device holds the images in its native format (as Send files leaves them)
      File images = new File(x.f.files, "images");
      images.mkdirs();
      // Each image exists on the device only as a converted .bin file, and its bank PNG is
      // deleted, so the btn.png found in the bank after opening must have been fetched from the
      // device.
      for (String n : new String[] { "btn", "on", "off", "fan0", "fan1", "fan2" })
      {
        File p = OxFixture.png(new File(OxFixture.TMP, "src"), n + ".png", 8, 6);
        OntOxImageUtil.convertImageToNativeFormat(p, new File(images, n + ".bin"), si, false);
        new File(bank, n + ".png").delete();
      }
      x.dev("set /control/nw1.in 21.5");
      // The separator slot holds a character code: 35 set here reads back as "#" on the temp
      // widget.
      x.dev("set /pages/home/temp.valueSeparator 35");
      // Clears the dialogs asked during setup so that the next check covers only the opening of
      // the editor.
      OxFixture.noErrors();
      x.open();
      OxFixture.noErrors();

      assertEquals(orion, x.ed.isOrion());
      assertEquals(BColor.make(0, 0, 255), x.cp.getBackgroundColor());
      assertEquals(30, x.cp.getTouchTimeout());
      BWidget[] kids = x.cp.getChildWidgets();
      // 26 entries in WIDGETS give 13 expected children.
      assertEquals(WIDGETS.length / 2, kids.length);
      for (int i = 0; i < kids.length; i++)
      {
        assertEquals(WIDGETS[2 * i], kids[i].getName());
        assertEquals("ontrolTeltariaOx:" + WIDGETS[2 * i + 1], kids[i].getType().toString());
      }
      assertEquals("Orion demo", ((BPushButtonLabel)x.w("title")).getPaintText());
      assertEquals("12pt Tahoma", ((BPushButtonLabel)x.w("title")).getPaintFont().toString());
      assertEquals(BColor.make(0, 255, 0), ((BGeometry)x.w("shape")).getBackgroundColor());
      assertEquals("/app/control/add/out", ((BNumericLabel)x.w("temp")).getIn().getString());
      assertEquals("#", ((BNumericLabel)x.w("temp")).getValueTabSeparator());
      assertEquals("/app/control/bw1/in", ((BPushButtonLabel)x.w("button")).getTouch().getString());
      BPushButtonImage btn = (BPushButtonImage)x.w("btn");
      assertEquals(8, (int)btn.getImage().getWidth());
      assertTrue(new File(bank, "btn.png").isFile());
      // fan0, fan1 and fan2 give the three image files.
      assertEquals(3, ((BNumericSelectImage)x.w("fan")).getImageFiles().length);
      // Before the subscription delivers values the boolean label shows its false text.
      assertEquals("off", ((BBooleanLabel)x.w("state")).getPaintText());

      // runtime values come with the subscription; a refresh shows them
      javax.baja.sys.BComplex temp = (javax.baja.sys.BComplex)x.page.asComplex().get("temp");
      // Waits up to 15 s for the 21.5 set on the device to reach temp's in slot through the
      // subscription.
      assertTrue(DeviceFixture.waitFor(() -> temp.get("in").equals(javax.baja.sys.BFloat.make(21.5f)), 15000));
      x.shell.getRefreshCommand().invoke();
      // Refresh rebuilds the editor's widgets, so the canvas must be looked up again or the old
      // one would show stale text.
      x.cp = (BOxCanvasPane)x.ed.getWidget().get("oxpage");
      assertEquals("T=21.5C", ((BNumericLabel)x.w("temp")).getPaintText());
      assertEquals("12:30", ((BTimeLabelSet)x.w("time")).getPaintText());
      assertEquals("two", ((BNumericSelectLabel)x.w("sel")).getPaintText());
      // Closed and cleared here so the next platform's fixture starts fresh and the After method
      // has nothing left to close.
      x.close();
      x = null;
    }
  }

  static BOxText t(String s) { return BOxText.make(s); }

  /** Waits for the device to hold the saved value (the writes run in parallel), then compares. */
  void assertSaved(String expected, String path) throws Exception
  {
    // The result of the wait is ignored; the assertEquals that follows gives a failure message
    // with the actual value if it timed out.
    DeviceFixture.waitFor(() -> x.get(path).equals(expected), 15000);
    assertEquals(expected, x.get(path));
  }

  /** Widgets edited, added from the context menu, deleted and renamed; Save writes them to the device. */
  @Test public void savePage() throws Exception
  {
    // Puts "bold 12pt Lato" into the Orion font bank so that it appears in the font enum's range
    // used below.
    File font = OntOxFontUtil.fontFile("bold 12pt Lato", new ScreenInfo(true, true));
    font.getParentFile().mkdirs();
    Files.write(font.toPath(), new byte[] { 1 });
    x = new OxFixture("ontrol-orion");
    x.open();
    ((BPushButtonLabel)x.w("button")).setText(t("Hello"));
    ((BNumericLabel)x.w("temp")).setValueTabSeparator("=");
    ((BScheduleLabelSet)x.w("sched")).setLabelText(t("no;yes;?;"));
    BTimeLabelSet time = (BTimeLabelSet)x.w("time");
    time.setAmPmFormat(true);
    time.setText(t("At "));
    BGeometry shape = (BGeometry)x.w("shape");
    shape.setBackgroundColor(BColor.make(255, 0, 0));
    // Picks ordinal 1 from the shape's existing range; the device then holds 1.
    shape.setShape(BDynamicEnum.make(1, shape.getShape().getRange()));
    BBooleanLabel state = (BBooleanLabel)x.w("state");
    state.setTrueText(t("AN"));
    state.setAlignment(BHalign.center);
    state.setTransparent(true);
    state.setSubscriptDigits(BOxInteger.make(2));
    // Font tags are slot-path-escaped names, so the ordinal is looked up with the escaped form of
    // "bold 12pt Lato" in the widget's current range.
    state.setFont(BDynamicEnum.make(state.getFont().getRange().tagToOrdinal(SlotPath.escape("bold 12pt Lato")), state.getFont().getRange()));
    // A blank link clears state's inbound link; after Save no link may end at state.in.
    state.setIn(state.getIn().makeBlank());
    BNumericLabelSet numset = (BNumericLabelSet)x.w("numset");
    numset.setMinmax(BMinMax.make(5, 25));
    numset.setLabelText(BOxNumericLabelText.make("SP %.2f!", 0));
    numset.setValueTabSeparator("");
    ((BNumericSelectLabel)x.w("sel")).setLabelText(t("a;b"));
    BDateLabelSet date = (BDateLabelSet)x.w("date");
    date.setDisplayYear(false);
    date.setYearDigits(BYearDigitsEnum.two);
    date.setDayMonthLeadingZero(false);
    date.setDayMonthOrder(BDayMonthOrderEnum.make(1));
    date.setSeparatorCharacter(BSeparatorCharEnum.dash);
    BBooleanImage lamp = (BBooleanImage)x.w("lamp");
    // The app path /app/control/bw1/out becomes the device link /control/bw1.out ->
    // /pages/home/lamp.in.
    lamp.setIn(BTeltariaSlotOrdText.make("/app/control/bw1/out", true, BTeltariaSlotOrdText.boolId));
    ((BNumericSelectImage)x.w("fan")).setMaxIndex(1);
    // Only x is checked after saving, 600 on the device.
    x.w("btn").setLayout(BLayout.makeAbs(600, 400, 40, 40));

    // context menu of the page: New Widget > Boolean > Label, at the click position
    x.ed.getSelection().select(x.cp);
    BMenu menu = x.ed.getController().getPopupMenu(null, new BMouseEvent(410, 300));
    ((BSubMenuItem)menu.getMenuItems()[1]).getMenu().getMenuItems()[0].getCommand().invoke();
    BBooleanLabel added = (BBooleanLabel)x.w("BoolLbl");
    // The new label is expected at x 100, y 50 with size 100 by 20, and the device later holds x
    // 100.
    assertEquals(BLayout.makeAbs(100, 50, 100, 20), added.getLayout());
    // context menu of a widget: Delete, Rename
    x.ed.getSelection().deselectAll();
    x.ed.getSelection().select(x.w("title"));
    command(x.ed.getController().getPopupMenu(null, new BMouseEvent(0, 0)), "Delete").invoke();
    x.ed.getSelection().select(x.w("sched"));
    // Queued before Rename so that its name dialog returns "sch2".
    OxFixture.answers.add("sch2");
    command(x.ed.getController().getPopupMenu(null, new BMouseEvent(0, 0)), "Rename").invoke();
    // The rename reaches the device at once, before any Save.
    assertTrue(DeviceFixture.waitFor(() -> x.dev("tree").contains("/pages/home/sch2 "), 15000));

    // Checked on both sides of Save, so any error or warning dialog raised by saving fails the
    // test.
    OxFixture.noErrors();
    x.shell.getSaveCommand().invoke();
    OxFixture.noErrors();
    assertTrue(DeviceFixture.waitFor(() -> x.dev("tree").contains("/pages/home/BoolLbl "), 15000));
    assertSaved("21", "/service/ox.activePageId");
    // The deleted title disappears from the device tree after Save.
    assertTrue(DeviceFixture.waitFor(() -> !x.dev("tree").contains("/pages/home/title "), 15000));
    assertSaved("48656c6c6f00", "/pages/home/button.text");
    assertSaved("61", "/pages/home/temp.valueSeparator");
    assertSaved("no;yes;?;", "/pages/home/sch2.text");
    assertSaved("true", "/pages/home/time.amPmFormat");
    assertSaved("41742000", "/pages/home/time.text");
    assertSaved("63488", "/pages/home/shape.backgroundColor");
    assertSaved("1", "/pages/home/shape.shape");
    assertSaved("414e00", "/pages/home/state.trueText");
    assertSaved("18", "/pages/home/state.attributes");
    assertSaved("1", "/pages/home/state.fontName");
    assertSaved("12", "/pages/home/state.fontSize");
    assertSaved("1", "/pages/home/state.fontAttributes");
    assertSaved("5.0", "/pages/home/numset.min");
    assertSaved("25.0", "/pages/home/numset.max");
    assertSaved("535020252e32662100", "/pages/home/numset.text");
    assertSaved("32", "/pages/home/numset.valueSeparator");
    assertSaved("a;b;", "/pages/home/sel.text");
    assertSaved("15", "/pages/home/date.dateFormatOptions");
    assertSaved("2", "/pages/home/date.dateSeparatorCharacter");
    assertSaved("fan", "/pages/home/fan.imageFileNamePrefix");
    assertSaved("600", "/pages/home/btn.x");
    assertSaved("100", "/pages/home/BoolLbl.x");
    assertTrue(DeviceFixture.waitFor(() -> x.dev("tree").contains("link /control/bw1.out -> /pages/home/lamp.in")
      && !x.dev("tree").contains("-> /pages/home/state.in"), 15000));

    // reopened once the station's copy of the page holds the new link, the widgets read back what was saved
    javax.baja.sys.BComponent lampCopy = (javax.baja.sys.BComponent)((javax.baja.sys.BComponent)x.page).get("lamp");
    // Reopening before the station's copy of lamp carries the new link would read the old,
    // unlinked state.
    assertTrue(DeviceFixture.waitFor(() -> lampCopy.getLinks(lampCopy.getSlot("in")).length > 0, 15000));
    x.open();
    // Opening builds new widgets, so each reference is fetched again.
    state = (BBooleanLabel)x.w("state");
    assertEquals(BHalign.center, state.getAlignment());
    assertTrue(state.getTransparent());
    assertEquals(2, state.getSubscriptDigits().getInt());
    assertEquals("bold 12pt Lato", state.getPaintFont().toString());
    assertEquals(BMinMax.make(5, 25), ((BNumericLabelSet)x.w("numset")).getMinmax());
    date = (BDateLabelSet)x.w("date");
    assertEquals(BSeparatorCharEnum.dash, date.getSeparatorCharacter());
    assertFalse(date.getDayMonthLeadingZero());
    assertEquals("/app/control/bw1/out", ((BBooleanImage)x.w("lamp")).getIn().getString());
    // The renamed widget keeps its label text under its new name.
    assertEquals("yes", ((BScheduleLabelSet)x.w("sch2")).getLabelText().getItemValue(1));
    // With amPmFormat on and text "At ", the time shows "At 12:30 PM".
    assertEquals("At 12:30 PM", ((BTimeLabelSet)x.w("time")).getPaintText());
  }

  /** Page settings: colour, timeout, touch link and a full-screen background chosen in the image's editor. */
  @Test public void pageSettings() throws Exception
  {
    // 800 by 480 in the Orion bank, read back below as an image width of 800.
    File bg = OxFixture.png(OntOxImageUtil.imageBankFolder(true), "bg.png", 800, 480);
    x = new OxFixture("ontrol-orion");
    x.open();
    x.cp.setBackgroundColor(BColor.make(255, 255, 0));
    x.cp.setTouchTimeout(120);
    // the touch link's editor: Browse offers the app's slots that can take a boolean
    BWbFieldEditor touch = BWbFieldEditor.makeFor(x.cp.getTouch());
    // The touch editor is placed in the editor before its Browse button is used.
    x.ed.add("touchFE", touch);
    javax.baja.sys.BComponent bw1 = (javax.baja.sys.BComponent)javax.baja.naming.BOrd.make(
      "station:|slot:/Drivers/net/dev/soxClient/teltariaGateway|virtual:/app/control/bw1").get();
    OxFixture.answers.add((BDialog.Responder)r -> {
      BComponentChooser c = (BComponentChooser)((BBorderPane)r.content).getContent();
      // The chooser refuses the meta slot and accepts in; any other outcome returns null, which
      // cancels the dialog.
      assertFalse(c.select(bw1, bw1.getSlot("meta")));
      return c.select(bw1, bw1.getSlot("in")) ? BDialog.OK : null;
    });
    ((BButton)((BWidget)touch.getContent()).getChildWidgets()[1]).getCommand().invoke();
    x.cp.setTouch((BTeltariaSlotOrdText)touch.saveValue());
    // Built with the canvas image slot's facets, so the agent has to yield the image file editor.
    BWbFieldEditor fe = BWbFieldEditor.makeFor(x.cp.getImage(), x.cp.getSlotFacets(BOxCanvasPane.image));
    assertTrue(fe instanceof BImageFileOxFe);
    // The queued File is what the file dialog returns as the chosen image.
    OxFixture.answers.add(bg);
    ((BButton)((BWidget)fe.getContent()).getChildWidgets()[1]).getCommand().invoke();
    x.cp.setImage((BImageFileOx)fe.saveValue());
    assertEquals("bg.png", x.cp.getImage().toString());

    OxFixture.noErrors();
    x.shell.getSaveCommand().invoke();
    OxFixture.noErrors();
    assertTrue(DeviceFixture.waitFor(() -> x.dev("tree").contains("link /pages/home.touch -> /control/bw1.in"), 15000));
    assertSaved("65504", "/pages/home.backgroundColor");
    assertSaved("120", "/pages/home.touchTimeout");
    // The device holds the image name without its .png extension.
    assertSaved("bg", "/pages/home.imageFileName");
    x.open();
    assertEquals(BColor.make(255, 255, 0), x.cp.getBackgroundColor());
    assertEquals("/app/control/bw1/in", x.cp.getTouch().getString());
    assertEquals(800, (int)x.cp.getImage().getImage().getWidth());
  }

  /** The files side bar lists the page's images and fonts, sends them converted, and sets the home page. */
  @Test public void filesPane() throws Exception
  {
    // Rion banks this time; the font files hold a single byte, 7.
    ScreenInfo rion = new ScreenInfo(false, true);
    for (String n : new String[] { "btn", "on", "off", "fan0", "fan1", "fan2" })
      OxFixture.png(OntOxImageUtil.imageBankFolder(false), n + ".png", 8, 6);
    OntOxFontUtil.fontBankFolder(false).mkdirs();
    for (String n : new String[] { "12pt Tahoma", "16pt Tahoma" })
      Files.write(OntOxFontUtil.fontFile(n, rion).toPath(), new byte[] { 7 });
    x = new OxFixture("ontrol-rion");
    x.open();
    BOxFilesPane fp = (BOxFilesPane)x.ed.getSideBars()[0];
    BEdgePane main = (BEdgePane)fp.getContent();
    BSplitPane lists = (BSplitPane)main.getCenter();
    BList fonts = (BList)lists.getFirst(), images = (BList)lists.getSecond();
    // The image list holds the six bank PNGs used by the page, in this order.
    assertEquals("[btn.png, on.png, off.png, fan0.png, fan1.png, fan2.png]", java.util.Arrays.toString(images.getItems()));
    assertTrue(java.util.Arrays.asList(fonts.getItems()).toString().contains("12pt Tahoma"));
    images.setSelectedItems(images.getItems());
    fonts.setSelectedItems(fonts.getItems());
    // The tool buttons sit at the top right of the pane: 0 sends the selected files, 1 sets the
    // home page.
    BWidget[] tools = ((BEdgePane)main.getTop()).getRight().getChildWidgets();
    ((BButton)tools[0]).getCommand().invoke();
    File dev = new File(x.f.files, "images/fan2.bin");
    assertTrue(dev.isFile());
    byte[] b = Files.readAllBytes(dev.toPath());
    // A fixed 64 plus 3 per pixel: 64 + 8 * 6 * 3 = 208 bytes for the 8 by 6 image.
    assertEquals(64 + 8 * 6 * 3, b.length);
    assertEquals(1, b[32]);
    assertTrue(new File(x.f.files, "fonts/12pt Tahoma.bin").isFile());
    assertTrue(new File(x.f.files, "fonts/16pt Tahoma.bin").isFile());

    // YES answers the confirmation asked before the home page is set.
    OxFixture.answers.add(BDialog.YES);
    ((BButton)tools[1]).getCommand().invoke();
    // Setting the home page shows up as a link from the page's pageId to the ox service's
    // homePageId.
    assertTrue(DeviceFixture.waitFor(() -> x.dev("tree").contains("link /pages/home.pageId -> /service/ox.homePageId"), 15000));
  }

  /** Link paths of a page's components, inbound from the source slot, outbound to the target slot. */
  @Test public void linkPaths() throws Exception
  {
    x = new OxFixture("ontrol-rion");
    x.open();
    BSoxVirtualComponent temp = ((BOxWidget)x.w("temp")).getComponent(), button = ((BOxWidget)x.w("button")).getComponent();
    // Inbound paths name the source slot; a slot with no link, such as blink, gives an empty
    // string.
    assertEquals("/app/control/add/out", OntLinkUtil.getLinkPathFromSlot(temp, "in", true));
    assertEquals("", OntLinkUtil.getLinkPathFromSlot(temp, "blink", true));
    assertEquals("/app/control/bw1/in", OntLinkUtil.getLinkPathFromSlot(button, "touch", false));
    assertEquals("", OntLinkUtil.getLinkPathFromSlot(temp, "touch", false));
    assertEquals("in", OntLinkUtil.getOutboundKnob(button, "touch").getTargetSlotName());
    // No outbound link from temp's touch slot gives null rather than a knob.
    assertNull(OntLinkUtil.getOutboundKnob(temp, "touch"));
  }

  static Command command(BMenu menu, String label)
  {
    // Items without a command never match, since their label is compared as null.
    for (BMenuItem i : menu.getMenuItems()) if (label.equals(i.getCommand() == null ? null : i.getCommand().getLabel())) return i.getCommand();
    throw new AssertionError("no " + label);
  }
}
