/*
 * Drives the Workbench menus and wire sheet against a running device fixture, and checks both the
 * widgets built and what the device ends up holding. Each test gets a freshly connected fixture in
 * start. stop closes it and removes any dialog responder, so answers set in one test never reach
 * the next. Components are reached through ORDs in the gateway's virtual space, built by v, and
 * menus are walked by item name with cmd and sub. Effects on the device are checked by polling its
 * "tree" or "get" command output.
 */
package com.zenvalia.sedonanet.ui;

import static org.junit.Assert.*;

import com.zenvalia.sedonanet.DeviceFixture;
import com.zenvalia.sedonanet.ui.wiresheet.BTeltariaWireSheet;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.ui.BActionMenuItem;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.BSubMenuItem;
import javax.baja.ui.Command;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.nav.menu.BNavMenuAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Nav menu, Add, wire sheet, on the device stand-in's sample app. */
public class TeltariaMenusTest
{
  /**
   * Prefix of every virtual ORD; v appends an app path such as "/app/control" to it.
   */
  static final String SPACE = "station:|slot:/Drivers/net/dev/soxClient/teltariaGateway|virtual:";

  private DeviceFixture f;
  /**
   * Filled by the responder in addComponent with "kind:text" entries, in the order the dialogs
   * were raised.
   */
  private final List<String> asked = new ArrayList<>();

  @Before public void start() throws Exception
  {
    f = new DeviceFixture();
    assertTrue(f.connected());
  }

  @After public void stop()
  {
    BDialog.setResponder(null);
    f.close();
  }

  static BSoxVirtualComponent v(String path) { return (BSoxVirtualComponent)BOrd.make(SPACE + path).get(); }

  static Command cmd(BMenu m, String name) { return ((BActionMenuItem)m.getItem(name)).getCommand(); }

  static BMenu sub(BMenu m, String name) { return ((BSubMenuItem)m.getItem(name)).getMenu(); }

  private boolean deviceHas(String text) throws Exception
  {
    // Polls the device's tree listing for up to 15 s, because changes sent over the connection
    // reach the device asynchronously.
    return DeviceFixture.waitFor(() -> f.dev.command("tree").contains(text), 15000);
  }

  /** Right click on a component in the nav tree; Teltaria Duplicate mounts the whole page first. */
  @Test public void navMenu() throws Exception
  {
    BSoxVirtualComponent home = v("/app/pages/home");
    // No children are mounted yet, so the duplicate below shows that the page is loaded before it
    // is copied.
    assertEquals(0, home.getChildComponents().length);
    BMenu m = BNavMenuAgent.makeMenuFor(new BTransferWidget(), home);
    assertEquals(Arrays.asList("views", "actions", "separator1", "Add", "cut", "copy", "paste", "duplicate", "delete",
      "linkMark", "linkFrom", "linkTo", "rename", "separator"), Arrays.asList(m.getItemNames()));
    assertTrue(cmd(m, "cut") instanceof TeltariaCutCommand);
    assertTrue(cmd(m, "copy") instanceof TeltariaCopyCommand);
    assertTrue(m.getItem("Add") instanceof BAddMenu);
    assertEquals("PropertySheet", ((BActionMenuItem)sub(m, "views").getMenuItems()[0]).getCommand().getLabel());

    // device actions are in the Actions submenu
    BMenu time = BNavMenuAgent.makeMenuFor(new BTransferWidget(), v("/app/service/time"));
    assertEquals("setSysClock", ((BActionMenuItem)sub(time, "actions").getMenuItems()[0]).getCommand().getLabel());

    // The copy appears as home1 and must carry the page's children and the link coming into it
    // from /control/add.
    cmd(m, "duplicate").invoke();
    assertTrue(deviceHas("/pages/home1/button"));
    assertTrue(deviceHas("link /control/add.out -> /pages/home1/temp.in"));
  }

  /** Add > control > Add2 on the wire sheet background; the name is asked and checked. */
  @Test public void addComponent() throws Exception
  {
    // Each entry answers one prompt in turn. The first four are refused with the errors expected
    // below, null cancels the prompt with no error, and "sum2" is accepted.
    String[] names = { "toolong1", "9ab", "a-b", "nw1", null, "sum2" };
    // A one-element array, so the responder lambda can advance the index, which a plain local
    // variable could not.
    int[] next = { 0 };
    BDialog.setResponder(r -> {
      asked.add(r.kind + ":" + r.text);
      return r.kind.equals("prompt") ? names[next[0]++] : null;
    });
    BTeltariaWireSheet sheet = (BTeltariaWireSheet)new BWbShell().open(v("/app/control"));
    Command add2 = null;
    for (BMenuItem i : sub(sub(sheet.backgroundPopup(235, 148), "addSubMenu"), "control").getMenuItems())
      if (((BActionMenuItem)i).getCommand().getLabel().equals("Add2")) add2 = ((BActionMenuItem)i).getCommand();
    // Splitting on the type name gives one more piece per occurrence, so comparing the counts
    // before and after shows that exactly one Add2 was created over all six tries.
    int before = f.dev.command("tree").split("control::Add2").length;
    // Six invocations, one per name. A refused name raises an error but no retry prompt, which
    // gives six prompts and four errors, ten entries in all.
    for (int i = 0; i < names.length; i++) add2.invoke();
    assertEquals(Arrays.asList("prompt:Add2", "error:nameTooLong", "prompt:Add2", "error:invalidFirstChar",
      "prompt:Add2", "error:invalidChar", "prompt:Add2", "error:Another component exists with the same name",
      "prompt:Add2", "prompt:Add2"), asked);
    assertTrue(deviceHas("/control/sum2"));
    // at the drop point: (235, 148) / 10 in the high bytes of meta
    assertEquals("/control/sum2.meta = " + (23 << 24 | 14 << 16 | 1), f.dev.command("get /control/sum2.meta").trim());
    assertEquals(before + 1, f.dev.command("tree").split("control::Add2").length);
  }

  /** The Teltaria wire sheet mounts children and linked components and shows their links. */
  @Test public void wireSheet() throws Exception
  {
    BSoxVirtualComponent ctl = v("/app/control");
    // The Teltaria wire sheet is the first view listed for a control folder, so the plain open
    // below uses it.
    assertEquals("ontrolSedonanet:TeltariaWireSheet", BWbShell.getViewSpecs(ctl, null)[0]);
    BTeltariaWireSheet sheet = (BTeltariaWireSheet)new BWbShell().open(ctl);
    List<String> shown = new ArrayList<>();
    for (BComponent c : sheet.getWireSheetPane().getComponents()) shown.add(c.getName());
    assertEquals(Arrays.asList("nw1", "bw1", "add", "sched8", "weekly"), shown.subList(0, 5));
    // Besides its own children, the sheet mounted a component outside the folder because it is the
    // target of a link from add.
    assertNotNull(ctl.getTeltariaGateway().findCompInVirtualSpace(23)); // pages/home/temp, linked from add
    List<String> links = new ArrayList<>();
    for (BLink l : sheet.getWireSheetPane().getLinks())
      links.add(l.getSourceComponent().getName() + "." + l.getSourceSlotName() + ">" + l.getTargetComponent().getName() + "." + l.getTargetSlotName());
    // The link list is used as the failure message, so a missing wire shows what was found
    // instead.
    assertTrue(links.toString(), links.contains("nw1.out>add.in1") && links.contains("weekly.out>bw1.in"));

    // With nothing selected the background menu offers no rename; selecting add below brings
    // rename in.
    assertEquals(Arrays.asList("addSubMenu", "cut", "copy", "paste", "duplicate", "delete"), Arrays.asList(sheet.backgroundPopup(5, 5).getItemNames()));
    sheet.getWireSheetPane().setSelectedObjects(new BComponent[] { v("/app/control/add") });
    assertTrue(Arrays.asList(sheet.backgroundPopup(5, 5).getItemNames()).contains("rename"));
    BMenu comp = sheet.componentPopup(v("/app/control/nw1"));
    // A component's own popup has no Add entry, unlike the nav tree menu.
    assertNull(comp.getItem("Add"));
    assertTrue(cmd(comp, "duplicate") instanceof TeltariaDuplicateCommand);
  }
}
