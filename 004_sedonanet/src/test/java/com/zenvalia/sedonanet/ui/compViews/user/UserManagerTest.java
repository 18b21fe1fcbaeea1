/*
 * Drives the user manager view on the device's user service through its add, edit and delete
 * commands. The responder in start plays the user. It confirms prompts and fills each credentials
 * dialog from the typed queue. In the permission dialogs that the credentials dialog opens, it
 * presses fixed table cells and ticks the first checkbox. Each dialog is logged in asked as
 * kind:title:text, with the exception message in place of the text when the content is a
 * Throwable. Results are checked in the view's table, in the device's slot values, and by logging
 * in over DASP.
 */
package com.zenvalia.sedonanet.ui.compViews.user;

import static org.junit.Assert.*;

import com.zenvalia.sedonanet.DeviceFixture;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.sys.BInteger;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.table.BTable;
import javax.baja.workbench.BWbShell;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import teltaria.dasp.DaspSocket;
import teltaria.util.UserUtil;

/** The user manager on the device's UserService, found through its registry def. */
public class UserManagerTest
{
  private DeviceFixture f;
  private final List<String> asked = new ArrayList<>();
  /** What the user types into each credentials dialog: name (null: fixed), password, confirmation. */
  private final LinkedList<String[]> typed = new LinkedList<>();

  @Before public void start() throws Exception
  {
    f = new DeviceFixture();
    assertTrue(f.connected());
    BDialog.setResponder(r -> {
      asked.add(r.kind + ":" + r.title + ":" + (r.content instanceof Throwable ? ((Throwable)r.content).getMessage() : r.text));
      if (r.kind.equals("confirm")) return BDialog.YES;
      if (!r.kind.equals("open")) return null;
      BUsernameAndDigestFE cred = find((BWidget)r.content, BUsernameAndDigestFE.class);
      if (cred != null)
      {
        if (typed.isEmpty()) return BDialog.CANCEL;
        String[] t = typed.remove();
        if (t[0] != null) cred.username.setText(t[0]);
        cred.password.setText(t[1]);
        cred.confirm.setText(t[2]);
        if (t[0] != null)
        {
          // These edit buttons open dialogs of their own. Those dialogs come back through this
          // same responder and reach the table and checkbox steps below.
          find((BWidget)r.content, BGroupPermissionsFE.class).getEditButton().doInvokeAction(null);
          find((BWidget)r.content, BProvPermissionsFE.class).getEditButton().doInvokeAction(null);
        }
      }
      BTable perms = find((BWidget)r.content, BTable.class);
      if (perms != null)
      {
        // These presses make group 1's byte 0x1b and group 2's byte 0x04, which is where the new
        // user's perm of 0x041b comes from.
        perms.pressCell(0, 5); // group 1 admin Write: implies r, w and R
        perms.pressCell(1, 3); // group 2 Invoke
      }
      BCheckBox app = find((BWidget)r.content, BCheckBox.class);
      // Ticks the first checkbox found, which gives the new user a prov value of 1.
      if (app != null) app.setSelected(true);
      return BDialog.OK;
    });
  }

  @After public void stop()
  {
    BDialog.setResponder(null);
    f.close();
  }

  /**
   * Depth-first search that returns the first widget of the given class, or null when there is
   * none.
   */
  static <T> T find(BWidget w, Class<T> c)
  {
    if (c.isInstance(w)) return c.cast(w);
    for (BWidget x : w.getChildWidgets()) { T r = find(x, c); if (r != null) return r; }
    return null;
  }

  /**
   * Strips the "path = " prefix from the device's get reply, leaving only the value text.
   */
  private String get(String path) { return f.dev.command("get " + path).replaceAll(".* = ", "").trim(); }

  private static String hex(byte[] b)
  {
    StringBuilder s = new StringBuilder();
    // Two lowercase hex digits per byte, the form the device prints for cred.
    for (byte x : b) s.append(String.format("%02x", x));
    return s.toString();
  }

  /**
   * True only if a DASP session with these credentials opens. Any exception counts as a refused
   * login, and the socket is closed either way.
   */
  private boolean logsIn(String user, String pass)
  {
    DaspSocket s = null;
    try
    {
      s = DaspSocket.open(0, null, 4);
      s.connect(InetAddress.getLoopbackAddress(), f.port, user, pass, null).close();
      return true;
    }
    catch (Exception e) { return false; }
    finally { if (s != null) s.close(); }
  }

  @Test public void userManager() throws Exception
  {
    BSoxVirtualComponent users = (BSoxVirtualComponent)BOrd.make(
      "station:|slot:/Drivers/net/dev/soxClient/teltariaGateway|virtual:/app/service/users").get();
    String[] specs = BWbShell.getViewSpecs(users, null);
    assertEquals("ontrolSedonanet:TeltariaUserManager", specs[specs.length - 1]);
    BTeltariaUserManager view = (BTeltariaUserManager)new BWbShell().open(users, specs[specs.length - 1]);
    BTable table = find(view, BTable.class);
    assertEquals(2, table.getModel().getRowCount());
    assertEquals("admin", table.getValueAt(0, 0));
    assertEquals(BInteger.make(0x7f7f7f7f), table.getValueAt(0, 1));
    assertEquals("app,kits,svm", table.getValueAt(0, 2));
    // Edit stays disabled until a row is selected.
    assertFalse(view.editUser.isEnabled());

    // add: a password not confirmed and an invalid name are refused, then the user is added
    typed.add(new String[] { "neu", "pw1", "pw2" });
    typed.add(new String[] { "1neu", "pw1", "pw1" });
    typed.add(new String[] { "neu", "pw1", "pw1" });
    view.addUser.invoke();
    // Each refused try logs four entries: the credentials dialog, the group and provisioning
    // dialogs its edit buttons open, and then the error. That puts the two errors at indexes 3 and
    // 7.
    assertEquals("error:Add User:Password not confirmed.", asked.get(3));
    assertEquals("error:Add User:Invalid name \"1neu\": the first character must be a letter.", asked.get(7));
    assertTrue(DeviceFixture.waitFor(() -> f.dev.command("tree").contains("/service/users/neu"), 15000));
    // The device stores the digest that UserUtil.credentials derives, not the password itself.
    assertEquals(hex(UserUtil.credentials("neu", "pw1")), get("/service/users/neu.cred"));
    assertEquals("" + 0x041b, get("/service/users/neu.perm"));
    assertEquals("1", get("/service/users/neu.prov"));
    assertEquals(3, table.getModel().getRowCount());
    assertEquals("neu", table.getValueAt(2, 0));
    assertTrue(logsIn("neu", "pw1"));
    assertFalse(logsIn("neu", "pw2"));

    // edit: a new password
    table.pressCell(2, 0);
    // A null name keeps the existing user name, so only the password changes and the permission
    // dialogs are not opened.
    typed.add(new String[] { null, "pw2", "pw2" });
    view.editUser.invoke();
    assertTrue(DeviceFixture.waitFor(() -> get("/service/users/neu.cred").equals(hex(UserUtil.credentials("neu", "pw2"))), 15000));
    assertTrue(logsIn("neu", "pw2"));

    // delete (not the first user)
    table.pressCell(0, 0);
    // The first row cannot be deleted, so selecting it disables Delete.
    assertFalse(view.deleteUser.isEnabled());
    table.pressCell(2, 0);
    view.deleteUser.invoke();
    assertTrue(DeviceFixture.waitFor(() -> !f.dev.command("tree").contains("/service/users/neu"), 15000));
    assertEquals(2, table.getModel().getRowCount());
    // After the deletion nothing is selected, so Edit and Delete are both disabled again.
    assertFalse(view.deleteUser.isEnabled() || view.editUser.isEnabled());
    assertFalse(logsIn("neu", "pw2"));
  }
}
