/*
 * Runs the platform view against a fixture started with its own app file and platform id, so it
 * builds its own fixture and shell and imports only the helpers of AppViewsTest. A single test
 * walks in order through tabs, live values, editor states that depend on type, a plain save and
 * the address change, and each step starts from the device and view state left by the step before.
 * The responder is cleared in finally because this class has no @After method.
 */
package com.zenvalia.sedonanet.compViews;

import static com.zenvalia.sedonanet.compViews.AppViewsTest.*;
import static org.junit.Assert.*;

import com.zenvalia.sedonanet.DeviceFixture;
import com.zenvalia.sedonanet.fieldEditors.BIpV4FormatFE;
import com.zenvalia.sedonanet.fieldEditors.BUniversalInputConfFE;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;
import com.tridium.workbench.fieldeditors.BEnumFE;
import com.tridium.workbench.fieldeditors.BNumericFE;

import java.util.ArrayList;
import java.util.List;

import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import org.junit.Test;

/** The P-ION platform view on ontrolPion::PionPlatformService of a P-ION device (pion.sax). */
public class PionPlatViewTest
{
  /** A user choosing a drop-down item. */
  static void choose(BEnumFE fe, String tag)
  {
    BListDropDown d = fe.getDropDown();
    d.setSelectedItem(tag);
    // Firing valueModified after selecting makes the change count as a user choice, which is what
    // updates the visibility and read-only states checked below.
    d.fire(BListDropDown.valueModified, null, null);
  }

  @Test public void platViewTabsSaveAndIpChange() throws Exception
  {
    // Try-with-resources closes the fixture even when an assertion fails; the arguments pick the
    // app file and the platform id shown later in the basics tab.
    try (DeviceFixture f = new DeviceFixture("--app", "../stubs/apps/pion.sax", "--platformId", "ontrol-pion"))
    {
      assertTrue(f.connected());
      BWbShell shell = new BWbShell();
      BSoxVirtualComponent plat = v("/app/service/plat");
      BPionPlatView view = (BPionPlatView)open(shell, plat, "ontrolTeltariaUi:PionPlatView");
      BTabbedPane tabs = all(view, BTabbedPane.class).get(0);
      List<String> titles = new ArrayList<>();
      // Each tab title is read from the tab's label pane.
      for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getLabelPane(i).getText());
      assertEquals("[Basics, Inputs, Outputs, Relays, Registers]", titles.toString());

      // live values follow the device; the basics show its values once loaded again (Refresh)
      f.dev.command("set /service/plat.value01 12.34");
      f.dev.command("set /service/plat.value33 true");
      f.dev.command("set /service/plat.register05 7.5");
      BTextField[] in = field(view, "inputValue"), rly = field(view, "rlyValue"), reg = field(view, "regValue");
      // value01, set to 12.34, is shown with one decimal as 12.3; value33 is the first relay
      // value, and register05 lands at reg[4].
      waitFor(() -> in[0].getText().equals("12.3") && rly[0].getText().equals("true") && reg[4].getText().equals("7.5"));
      shell.getRefreshCommand().invoke();
      // Refresh rebuilds the tabs, so they are fetched again before the basics pane is read.
      tabs = all(view, BTabbedPane.class).get(0);
      assertEquals("ontrol-pion", all(tabs.getLabelPane(0), BTextField.class).get(0).getText());
      BIpV4FormatFE ip = all(tabs.getLabelPane(0), BIpV4FormatFE.class).get(0);
      assertEquals("192.168.1.100", ip.saveValue().toString());

      // direct/reverse only for the 0-10 V and 2-10 V output types
      BWbFieldEditor[] outType = field(view, "outputType");
      BWbFieldEditor[] dirRev = field(view, "outputDirRev");
      assertEquals("Volt0_10Out", ((BEnumFE)outType[0]).getDropDown().getSelectedItem());
      // Output 1 starts as 0-10 V, so its direct/reverse editor is visible; output 2's stays
      // hidden until its type becomes 2-10 V.
      assertTrue(dirRev[0].isVisible());
      assertFalse(dirRev[1].isVisible());
      choose((BEnumFE)outType[1], "Volt2_10Out");
      assertTrue(dirRev[1].isVisible());

      // Save writes the IO configuration; no address change, no question
      List<String> asked = new ArrayList<>();
      // An array, so the test can switch the reply from NO to YES for later dialogs.
      int[] answer = { BDialog.NO };
      BDialog.setResponder(r -> { asked.add(r.kind + ": " + r.text); return answer[0]; });
      BUniversalInputConfFE in1 = ((BUniversalInputConfFE[])field(view, "inputConf"))[0];
      BNumericFE low1 = all(in1, BNumericFE.class).get(0);
      // Input 1's low display stays read-only until a voltage input type is chosen.
      assertTrue(low1.isReadonly());
      choose(all(in1, BEnumFE.class).get(0), "volt0_10");
      assertFalse(low1.isReadonly());
      type(low1.getField(), "4");
      shell.getSaveCommand().invoke();
      // Output 2's type is written as pointType18 with Volt2_10Out's ordinal 102, and input 1's as
      // pointType01 with volt0_10's ordinal 3.
      waitFor(() -> f.dev.command("get /service/plat.pointType18").endsWith("= 102")
        && f.dev.command("get /service/plat.pointType01").endsWith("= 3")
        && f.dev.command("get /service/plat.lowDisplay01").endsWith("= 4.0"));
      assertTrue(asked.isEmpty());

      // a changed address asks first: No keeps the device's address, Yes writes it and sets the LAN
      BTextField ip4 = all(ip, BTextField.class).get(3);
      // ip4 is the fourth octet field; a changed address adds the notice label at the end of the
      // basics tab.
      type(ip4, "77");
      List<BLabel> basics = all(tabs.getLabelPane(0), BLabel.class);
      assertEquals("The device address changes when saved.", basics.get(basics.size() - 1).getText());
      // Answered NO: lan stays null and the device keeps its address.
      shell.getSaveCommand().invoke();
      assertNull(f.dev.lan());
      type(ip4, "78");
      answer[0] = BDialog.YES;
      // Answered YES: the LAN gets the new address with the mask and gateway shown, followed by a
      // message dialog.
      shell.getSaveCommand().invoke();
      waitFor(() -> f.dev.lan() != null);
      assertEquals("ip 192.168.1.78 sm 255.255.255.0 gw 192.168.1.1", f.dev.lan());
      assertEquals("[confirm: Change the IP address of the device?, confirm: Change the IP address of the device?, "
        + "message: The new address is written. The device now restarts its network.]", asked.toString());

      // the change is done: a later save asks nothing, nor does one after Refresh dropped an address edit
      shell.getSaveCommand().invoke();
      type(ip4, "79");
      // Refresh with a pending address edit asks whether to discard it; the answer is still YES,
      // so the edit is dropped and the next save asks nothing.
      shell.getRefreshCommand().invoke();
      shell.getSaveCommand().invoke();
      // Four entries: two confirmations, the message, and the discard question from Refresh.
      assertEquals(4, asked.size());
      assertEquals("confirm: Discard the changes?", asked.get(3));
      shell.close();
    }
    finally { BDialog.setResponder(null); }
  }
}
