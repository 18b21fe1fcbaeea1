/*
 * Drives three component views in a workbench shell against a connected device fixture. Each view
 * test resolves a virtual component through the sox client's ord space, opens the view listed last
 * in its view specs, and checks what the view's tree, tables and field editors show and write back
 * to the device. The fixture and the shell are created once for the class and shared by the view
 * tests. Dialogs are answered by a responder that a test installs and that is cleared after each
 * test.
 */
package com.zenvalia.sedonanet.compViews;

import static org.junit.Assert.*;

import com.zenvalia.sedonanet.DeviceFixture;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;
import com.tridium.workbench.fieldeditors.BEnumFE;
import com.tridium.workbench.fieldeditors.BNumericFE;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.baja.naming.BOrd;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.table.TableModel;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * App view, Modbus address view, HVAC control view: each opened on its device component
 * (sample app) through the agent its registry def gives, in a started station with the device.
 */
public class AppViewsTest
{
  /**
   * Ord prefix of the virtual components under the gateway's sox client; v appends a component
   * path such as /app.
   */
  static final String SPACE = "station:|slot:/Drivers/net/dev/soxClient/teltariaGateway|virtual:";
  static DeviceFixture f;
  static BWbShell shell;

  @BeforeClass public static void start() throws Exception
  {
    // The fixture is connected once for the whole class; if the device never comes up, the assert
    // fails here before any test runs.
    f = new DeviceFixture();
    assertTrue(f.connected());
    shell = new BWbShell();
  }

  @AfterClass public static void stop() { shell.close(); f.close(); }

  /**
   * Clearing the responder after each test keeps one test's dialog answers from replying to
   * dialogs in the next.
   */
  @After public void noResponder() { BDialog.setResponder(null); }

  /**
   * The assertSame checks below expect two lookups of the same path to return the same object.
   */
  static BSoxVirtualComponent v(String path) { return (BSoxVirtualComponent)BOrd.make(SPACE + path).get(); }

  /** Opens the view the component's registry def adds to its agents (the last one). */
  static BWbView open(BWbShell shell, BSoxVirtualComponent c, String spec)
  {
    // Asserting on the last spec checks that the registry def appended this view after any others,
    // before the shell opens it.
    String[] specs = BWbShell.getViewSpecs(c, null);
    assertEquals(spec, specs[specs.length - 1]);
    return shell.open(c, spec);
  }

  /**
   * Device writes reach the view asynchronously, so tests poll until the condition holds and fail
   * if the fixture's 15000 limit passes first.
   */
  static void waitFor(BooleanSupplier c) throws Exception { assertTrue(DeviceFixture.waitFor(c, 15000)); }

  @SuppressWarnings("unchecked")
  static <T> T field(Object o, String name) throws Exception
  {
    // getDeclaredField looks only at the object's own class, so the field must be declared on the
    // view class itself; setAccessible opens private fields, and the unchecked cast fails only
    // where the caller uses the result.
    java.lang.reflect.Field fl = o.getClass().getDeclaredField(name);
    fl.setAccessible(true);
    return (T)fl.get(o);
  }

  /** A user typing into a text field. */
  static void type(BTextField t, String text) { t.setText(text); t.fire(BTextField.textModified, null, null); }

  static String text(Object numericFE) { return ((BNumericFE)numericFE).getField().getText(); }

  /** The widgets of a class under a widget, in tree order. */
  static <T extends BWidget> List<T> all(BWidget w, Class<T> c)
  {
    List<T> l = new ArrayList<>();
    for (BWidget k : w.getChildWidgets())
    {
      if (c.isInstance(k)) l.add(c.cast(k));
      l.addAll(all(k, c));
    }
    return l;
  }

  static List<String> rows(TableModel m)
  {
    List<String> l = new ArrayList<>();
    // Column 0 holds the name and column 1 the value, joined as "name=value".
    for (int r = 0; r < m.getRowCount(); r++) l.add(m.getValueAt(r, 0) + "=" + m.getValueAt(r, 1));
    return l;
  }

  @Test public void appViewTreeSlotIdsAndFindById() throws Exception
  {
    BAppView view = (BAppView)open(shell, v("/app"), "ontrolTeltariaUi:AppView");
    // The tree is rooted at the app's parent, and that root is expected to be expanded when the
    // view opens.
    assertSame(v("/app").getParent(), view.navTree.getRootNode());
    assertTrue(view.navTree.isExpanded((javax.baja.nav.BINavNode)v("/app").getParent()));
    view.navTree.setSelectedObject(v("/app/control/hvac"));
    assertEquals("app/control/hvac [ontrolHvac::HvacLoop]", view.compNavPath.getText());
    List<String> rows = rows(view.propsTable.getModel());
    assertEquals("meta=16.0", rows.get(0));
    assertTrue(rows.contains("proportionalBand=16.8"));

    List<String> asked = new ArrayList<>();
    // A one-element array, so the responder lambda can read an id that the test changes between
    // clicks.
    String[] id = { "23" };
    // Records each dialog's kind and text; an "open" dialog's content is the text field where the
    // id is typed, and every dialog gets OK.
    BDialog.setResponder(r -> {
      asked.add(r.kind + ": " + r.text);
      if (r.kind.equals("open")) ((BTextField)r.content).setText(id[0]);
      return BDialog.OK;
    });
    // The find button: the first child of the "bottom" widget inside the split pane's second half.
    BButton find = (BButton)((BWidget)((BWidget)view.splitPane.getChildWidgets()[1]).get("bottom")).getChildWidgets()[0];
    find.doInvokeAction(null);
    BSoxVirtualComponent temp = v("/app/pages/home/temp");
    assertSame(temp, view.navTree.getSelectedObject());
    assertTrue(view.navTree.isExpanded(v("/app/pages/home")));
    assertEquals("meta=23.0", rows(view.propsTable.getModel()).get(0));

    // An unknown id and a non-number each give an open dialog and then an error dialog, and the
    // selection stays on temp.
    id[0] = "99";
    find.doInvokeAction(null);
    id[0] = "x1";
    find.doInvokeAction(null);
    assertEquals("[open: null, open: null, error: No component with id 99, open: null, error: For input string: \"x1\"]", asked.toString());
    assertSame(temp, view.navTree.getSelectedObject());
  }

  @Test public void modbusViewAddresses() throws Exception
  {
    BModbusAddressView view = (BModbusAddressView)open(shell, v("/app/service/modbus"), "ontrolTeltariaUi:ModbusAddressView");
    assertSame(v("/app").getParent(), view.navTree.getRootNode());
    view.navTree.setSelectedObject(v("/app/control/hvac"));
    List<String> rows = rows(view.propsTable.getModel());
    // hvac has comp id 16, so meta with slot id 0 maps to 16*100+0 = 1600, and economizerEnable_5
    // at 1645 has slot id 45.
    assertEquals("meta=1600", rows.get(0));
    assertEquals("economizerEnable_5=1645", rows.get(rows.size() - 1));
  }

  /** The address formula at its edges: comp id 0..31; slot id below 100, 100..227, above. */
  @Test public void modbusAddressRule()
  {
    // Per the expected rows, slot id s below 100 gives compId*100+s, and s in 100..227 gives
    // 61440+compId*128+(s-100); for comp 31 and slot 100 that is 61440+3968 = 65408, while slot
    // 228 or comp id 32 shows n/a.
    assertEquals("[s0=0, s99=99, s100=61440, s227=61567]", rows(model(0, 0, 99, 100, 227)).toString());
    assertEquals("[s0=3100, s99=3199, s100=65408, s227=65535, s228=n/a]", rows(model(31, 0, 99, 100, 227, 228)).toString());
    assertEquals("[s0=n/a, s100=n/a]", rows(model(32, 0, 100)).toString());
  }

  static TableModel model(int compId, int... slotIds)
  {
    // A component built locally, with no device behind it.
    BSoxVirtualComponent c = new BSoxVirtualComponent();
    c.setTeltariaCompId(compId);
    // This property has no slotId facet and appears in none of the expected rows, so the table
    // leaves it out.
    c.add("noSlotId", BInteger.make(1));
    // Each s property carries its slot id as a facet, from which the table model computes its
    // address.
    for (int s : slotIds) c.add("s" + s, BInteger.make(0), 0, BFacets.make("slotId", s), null);
    return new BModbusAddressView.PropsTableModel(c);
  }

  @Test public void hvacViewLiveValuesAndSave() throws Exception
  {
    BHvacControlView view = (BHvacControlView)open(shell, v("/app/control/hvac"), "ontrolTeltariaUi:HvacControlView");
    BWbFieldEditor[] econ = field(view, "outEconEnbl");
    assertEquals("false", ((BEnumFE)econ[0]).getDropDown().getSelectedItem());
    assertEquals("true", ((BEnumFE)econ[1]).getDropDown().getSelectedItem());
    BTextField[] out = field(view, "outCurrent");
    Object sensor = field(view, "sensor"), setpoint = field(view, "setpoint"), propBand = field(view, "propBand");
    assertEquals("21.0", text(setpoint));

    // The device's out_3 shows in out[2] because the array is zero-based.
    f.dev.command("set /control/hvac.sensor 23.5");
    f.dev.command("set /control/hvac.out_3 42");
    f.dev.command("set /control/hvac.setpoint 19");
    waitFor(() -> text(sensor).equals("23.5") && out[2].getText().equals("42.0") && text(setpoint).equals("19.0"));

    // a device event still being applied reloads the basics editors: type until the edit stays
    for (int i = 0; i < 50 && !text(propBand).equals("7.5"); i++)
    {
      type(((BNumericFE)propBand).getField(), "7.5");
      Thread.sleep(300);
    }
    // minimumOut_1 on the device is edited through outMinValEd[0].
    BWbFieldEditor[] outMin = field(view, "outMinValEd");
    type(((BNumericFE)outMin[0]).getField(), "12");
    assertTrue(view.isModified());
    shell.getSaveCommand().invoke();
    waitFor(() -> f.dev.command("get /control/hvac.proportionalBand").endsWith("= 7.5"));
    waitFor(() -> f.dev.command("get /control/hvac.minimumOut_1").endsWith("= 12.0"));
    // A completed save leaves the view no longer modified.
    assertFalse(view.isModified());

    // Refresh loads the view again: no link added twice, the setpoint shown still follows and edits
    int links = view.getLinks(BWbView.setModified).length;
    // Comparing the setModified link counts before and after Refresh shows that reloading does not
    // wire the editors to the view a second time.
    shell.getRefreshCommand().invoke();
    assertEquals(links, view.getLinks(BWbView.setModified).length);
    // Looked up again after the reload, so the check covers the setpoint editor shown now and not
    // the earlier reference.
    BNumericFE shown = all(view, BNumericFE.class).get(1);
    f.dev.command("set /control/hvac.setpoint 17");
    waitFor(() -> text(shown).equals("17.0"));
    type(shown.getField(), "16");
    assertTrue(view.isModified());
  }
}
