/*
 * Workbench view that edits a virtual Sox platform component through five tabs: read-only identity
 * fields, three network address editors, sixteen universal input configurations, sixteen output
 * types with direct/reverse flags, and live readouts for relays and registers. doLoadValue builds
 * the widgets from the component's properties and links each editor's pluginModified to
 * setModified, and also to ipModified or outputTypeChanged. Those actions run doIpModified and
 * doOutputTypeChanged. Component events call updateCurrent, which refills the readouts.
 * doSaveValue writes the editor values back, and writes the address properties only after a
 * confirmation dialog. Inputs use channel numbers 01–16, outputs 17–32 and relays 33–40, while
 * registers are numbered 01–32 separately.
 */
package com.zenvalia.sedonanet.compViews;

import com.zenvalia.sedonanet.enums.BInputTypeEnum;
import com.zenvalia.sedonanet.enums.BOutputTypeEnum;
import com.zenvalia.sedonanet.fieldEditors.BIpV4FormatFE;
import com.zenvalia.sedonanet.fieldEditors.BUniversalInputConfFE;
import com.zenvalia.sedonanet.types.BIpV4Address;
import com.zenvalia.sedonanet.types.BUniversalInputConfType;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;
import com.tridium.ui.theme.Theme;

import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.util.Lexicon;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbComponentView;
import javax.baja.workbench.view.BWbView;

/**
 * The two actions declared here are the targets of the editor links made in doLoadValue; each
 * takes no argument and runs the matching do method.
 */
@NiagaraType
@NiagaraActions
({
  @NiagaraAction(name = "ipModified"),
  @NiagaraAction(name = "outputTypeChanged"),
})


public class BPionPlatView extends BWbComponentView
{

  // Fired by pluginModified from any of the three address editors; its handler sets ipChanged and
  // shows the warning.
  public static final Action ipModified = newAction(0, null);
  public void ipModified() { this.invoke(ipModified, null, null); }

  // Fired only by the output type editors, so the direct/reverse editors are shown or hidden again
  // each time a type changes.
  public static final Action outputTypeChanged = newAction(0, null);
  public void outputTypeChanged() { this.invoke(outputTypeChanged, null, null); }


  ////////////////////////////////////////////////////////////////////////

  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BPionPlatView.class);

  // The event itself is not inspected: any event on the component rereads all 72 readouts (16
  // inputs, 16 outputs, 8 relays, 32 registers).
  public void handleComponentEvent(BComponentEvent event) {
    updateCurrent();
  }


  ////////////////////////////////////////////////////////////////////////

  public void doIpModified() {
    // This flag is cleared by doSaveValue once the confirmation is answered, and by a load.
    ipChanged = true;
    // The warning stays on screen until the next load builds a new label.
    warningLabel.setText(lexicon.getText("ipChangeWarning"));
    warningLabel.setImage(BImage.make("module://icons/x16/warning.png"));

  }
  ////////////////////////////////////////////////////////////////////////


  ////////////////////////////////////////////////////////////////////////
  // Constructor

  public BPionPlatView()
  {
    // Only the arrays are made here; their elements stay null until doLoadValue fills them, so a
    // load must come before updateCurrent or doSaveValue.
    inputConf   = new BUniversalInputConfFE[INPUTCOUNT];
    outputType  = new BWbFieldEditor[OUTPUTCOUNT];
    outputDirRev  = new BWbFieldEditor[OUTPUTCOUNT];
    inputValue  = new BTextField[INPUTCOUNT];
    outValue    = new BTextField[OUTPUTCOUNT];
    rlyValue    = new BTextField[RELAYCOUNT];
    regValue    = new BTextField[REGCOUNT];
  }

  ////////////////////////////////////////////////////////////////////////
  // Callbacks
  ////////////////////////////////////////////////////////////////////////

  protected void doLoadValue(BObject value, Context cx) throws Exception {
    // Kept in a field, but doSaveValue and updateCurrent work on their own locals rather than on
    // this reference.
    pionPlat = (BSoxVirtualComponent)value;
    // The links to the editors of the last load go with those editors; this load links its own.
    for (Slot s : new Slot[] { setModified, ipModified, outputTypeChanged })
      for (BLink l : getLinks(s)) remove(l);
    // Two columns, so each label is followed by its value on the same row.
    BGridPane basicsTab = new BGridPane(2);
    basicsTab.setValign(BValign.top);
    basicsTab.setHalign(BHalign.left);
    basicsTab.setColumnGap(10);
    basicsTab.setRowGap(8);

    basicsTab.add(null, new BLabel(lexicon.getText("platformId"), bold));
    // The false argument leaves these identity fields uneditable; they are shown but never written
    // back.
    basicsTab.add(null, new BTextField(((BString) pionPlat.get(pionPlat.getProperty("platformId"))).getString(), 24, false));

    basicsTab.add(null, new BLabel(lexicon.getText("availableMemory"), bold));
    // toString is used rather than a cast, so the text is whatever the memAvailable value prints,
    // with " Bytes" appended.
    basicsTab.add(null, new BTextField(pionPlat.get(pionPlat.getProperty("memAvailable")).toString() + " Bytes", 16, false));

    basicsTab.add(null, new BLabel(lexicon.getText("firmwareVersion"), bold));
    Property prop = pionPlat.getProperty("firmwareVersion");
    if (prop == null) {
      // Fall back to "pionVersion" when there is no "firmwareVersion" property
      prop = pionPlat.getProperty("pionVersion");
    }
    basicsTab.add(null, new BTextField(((BString) pionPlat.get(prop)).getString(), 16, false));

    basicsTab.add(null, new BLabel(lexicon.getText("teltariaVmVersion"), bold));
    basicsTab.add(null, new BTextField(((BString) pionPlat.get(pionPlat.getProperty("teltariaVmVersion"))).getString(), 16, false));

    // Read once and used twice: as a decimal number and as the hex tail of the MAC text.
    int serialNo =  pionPlat.getInt(pionPlat.getProperty("serialNo"));
    basicsTab.add(null, new BLabel(lexicon.getText("serialno"), bold));
    basicsTab.add(null, new BTextField(String.valueOf(serialNo), 16, false  ));

    // MAC address is a fixed prefix followed by the serial number in hex
    basicsTab.add(null, new BLabel("MAC Address", bold));
    // Example: serial 4660 gives hex "1234", padded to "001234", so the field shows
    // "B01B7C001234"; Integer.toHexString gives lowercase letters.
    basicsTab.add(null, new BTextField("B01B7C" + TextUtil.padZeros(Integer.toHexString(serialNo), 6), 16, false  ));

    basicsTab.add(null, new BLabel(lexicon.getText("ipAddress"), bold));
    // Loaded from the four octet properties ip1 to ip4; the same pattern follows for sm1–sm4 and
    // gw1–gw4.
    ipAddr = new BIpV4FormatFE();
    int octet1 = ((BInteger) pionPlat.get(pionPlat.getProperty("ip1"))).getInt();
    int octet2 = ((BInteger) pionPlat.get(pionPlat.getProperty("ip2"))).getInt();
    int octet3 = ((BInteger) pionPlat.get(pionPlat.getProperty("ip3"))).getInt();
    int octet4 = ((BInteger) pionPlat.get(pionPlat.getProperty("ip4"))).getInt();
    ipAddr.loadValue( new BIpV4Address( octet1, octet2, octet3, octet4));

    // Both links fire on the same edit: setModified marks the view as unsaved, and ipModified
    // raises the flag that makes doSaveValue ask before writing addresses.
    linkTo(ipAddr, BWbFieldEditor.pluginModified, BWbView.setModified);
    linkTo(ipAddr, BWbFieldEditor.pluginModified, ipModified);

    basicsTab.add(null, ipAddr);

    basicsTab.add(null, new BLabel(lexicon.getText("subnetMask"), bold));
    // Linked exactly like the IP editor, so a subnet mask edit also needs the confirmation.
    subMask = new BIpV4FormatFE();
    octet1 = ((BInteger) pionPlat.get(pionPlat.getProperty("sm1"))).getInt();
    octet2 = ((BInteger) pionPlat.get(pionPlat.getProperty("sm2"))).getInt();
    octet3 = ((BInteger) pionPlat.get(pionPlat.getProperty("sm3"))).getInt();
    octet4 = ((BInteger) pionPlat.get(pionPlat.getProperty("sm4"))).getInt();
    subMask.loadValue(new BIpV4Address( octet1, octet2, octet3, octet4));
    linkTo(subMask, BWbFieldEditor.pluginModified, BWbView.setModified);
    linkTo(subMask, BWbFieldEditor.pluginModified, ipModified);
    basicsTab.add(null, subMask);

    basicsTab.add(null, new BLabel(lexicon.getText("gateway"), bold));
    // Linked the same way, so a gateway edit also needs the confirmation.
    gateway = new BIpV4FormatFE();
    octet1 = ((BInteger) pionPlat.get(pionPlat.getProperty("gw1"))).getInt();
    octet2 = ((BInteger) pionPlat.get(pionPlat.getProperty("gw2"))).getInt();
    octet3 = ((BInteger) pionPlat.get(pionPlat.getProperty("gw3"))).getInt();
    octet4 = ((BInteger) pionPlat.get(pionPlat.getProperty("gw4"))).getInt();
    gateway.loadValue(new BIpV4Address( octet1, octet2, octet3, octet4));
    linkTo(gateway, BWbFieldEditor.pluginModified, BWbView.setModified);
    linkTo(gateway, BWbFieldEditor.pluginModified, ipModified);
    basicsTab.add(null, gateway);
    // The empty label fills the left cell, putting the warning label in the value column of the
    // last row.
    basicsTab.add(null, new BLabel(""));
    // A new label on each load, as the last one stays in the last grid; no address edit is pending.
    warningLabel = new BLabel("", bold);
    ipChanged = false;
    basicsTab.add(null, warningLabel);

    // Three columns per row: channel label, configuration editor, and a small grid holding the
    // current value.
    BGridPane inputsTab = new BGridPane(3);
    inputsTab.setValign(BValign.top);
    inputsTab.setHalign(BHalign.left);
    inputsTab.setColumnGap(20);
    inputsTab.setRowGap(8);
    inputsTab.setColorRows(true);

    for (int i = 0; i < INPUTCOUNT; i++) {
      // Two-digit property suffix, e.g. i = 0 gives "01" and i = 15 gives "16".
      String suffix = TextUtil.padZeros(Integer.toString(i + 1), 2);
      inputConf[i] = new BUniversalInputConfFE();
      // Four properties per channel are combined into one configuration value for a single editor;
      // doSaveValue splits it back into the same four.
      int    pointType = ((BInteger)pionPlat.get(pionPlat.getProperty("pointType" + suffix))).getInt();
      float  lowDisp  = ((BFloat)pionPlat.get(pionPlat.getProperty("lowDisplay" + suffix))).getFloat();
      float  hiDisp   = ((BFloat)pionPlat.get(pionPlat.getProperty("highDisplay" + suffix))).getFloat();
      float  offset   = ((BFloat)pionPlat.get(pionPlat.getProperty("offset" + suffix))).getFloat();
      inputConf[i].loadValue(new BUniversalInputConfType(BInputTypeEnum.make(pointType),
        lowDisp, hiDisp, offset));
      // Left empty here; updateCurrent fills it at the end of the load and on each component
      // event.
      inputValue[i] = new BTextField("", 10, false);


      inputsTab.add(null, new BLabel(lexicon.getText("platView.io.header.channel") + " " + suffix, bold));
      inputsTab.add(null, inputConf[i]);

      inputsTab.add(null, new BGridPane(2, new BWidget[] {
        new BLabel(lexicon.getText("platView.io.header.curVal")),
        inputValue[i],
      }));

      // Input editors only mark the view as modified; they trigger no other action.
      linkTo(inputConf[i], BWbFieldEditor.pluginModified, BWbView.setModified);
    }

    // Four columns with a header row; the first header cell is blank so it sits above the channel
    // labels.
    BGridPane outputsTab = new BGridPane(4);
    outputsTab.setValign(BValign.top);
    outputsTab.setHalign(BHalign.left);
    outputsTab.setColumnGap(20);
    outputsTab.setRowGap(8);
    outputsTab.setColorRows(true);
    outputsTab.add(null, new BLabel(""));
    outputsTab.add(null, new BLabel(lexicon.getText("platView.io.header.type"), bold));
    outputsTab.add(null, new BLabel(lexicon.getText("platView.io.header.dirrev"), bold));
    outputsTab.add(null, new BLabel(lexicon.getText("platView.io.header.curVal"), bold));
    for (int i = 0; i < OUTPUTCOUNT; i++) {
      // Output channels continue after the inputs: i = 0 gives suffix "17" and i = 15 gives "32",
      // so the outputs use pointType17 to pointType32.
      String suffix = TextUtil.padZeros(Integer.toString(i + 1 + INPUTCOUNT), 2);
      outputsTab.add(null, new BLabel(lexicon.getText("platView.io.header.channel") + " " + suffix, bold));

      // The sample enum value only picks the editor kind; the real type is loaded below from the
      // channel's pointType.
      outputType[i] = BWbFieldEditor.makeFor(BOutputTypeEnum.Volt0_10Out);

      // The directReverse property may not exist; if missing, show a read-only default
      prop = pionPlat.getProperty("directReverse" + suffix);
      outputDirRev[i] = BWbFieldEditor.makeFor(BBoolean.DEFAULT);
      if (prop == null) {
        // The facets make the editor show true as "Reverse" and false as "Direct".
        outputDirRev[i].loadValue(BBoolean.make(false), BFacets.makeBoolean("Reverse", "Direct"));
        outputDirRev[i].setReadonly(true);
      }
      else {
        // When the property exists, its own value and facets are used and the editor stays
        // editable.
        outputDirRev[i].loadValue((BBoolean) pionPlat.get(prop), prop.getFacets());
      }

      outValue[i] = new BTextField("", 8, false);

      // pointType stores the enum ordinal as an integer, which is turned back into a
      // BOutputTypeEnum here.
      outputType[i].loadValue(BOutputTypeEnum.make((((BInteger)pionPlat.get(pionPlat.getProperty("pointType" + suffix))).getInt())));

      linkTo(outputType[i], BWbFieldEditor.pluginModified, BWbView.setModified);
      linkTo(outputDirRev[i], BWbFieldEditor.pluginModified, BWbView.setModified);
      // Only the type editor is linked to outputTypeChanged; direct/reverse edits just mark the
      // view modified.
      linkTo(outputType[i], BWbFieldEditor.pluginModified, outputTypeChanged);

      outputsTab.add(null, outputType[i]);
      outputsTab.add(null, outputDirRev[i]);
      outputsTab.add(null, outValue[i]);
    }

    // Relays have no editors, only one read-only current-state field per channel.
    BGridPane relaysTab = new BGridPane(2);
    relaysTab.setValign(BValign.top);
    relaysTab.setHalign(BHalign.left);
    relaysTab.setColumnGap(20);
    relaysTab.setRowGap(8);
    relaysTab.setColorRows(true);
    relaysTab.add(null, new BLabel(""));
    relaysTab.add(null, new BLabel(lexicon.getText("platView.io.header.curState"), bold));
    for (int i = 0; i < RELAYCOUNT; i++) {
      // Relay channels come after inputs and outputs: suffixes "33" to "40".
      String suffix = TextUtil.padZeros(Integer.toString(i + 1 + INPUTCOUNT + OUTPUTCOUNT), 2);
      relaysTab.add(null, new BLabel(lexicon.getText("platView.io.header.channel") + " " + suffix, bold));
      rlyValue[i] = new BTextField("", 8, false);
      relaysTab.add(null, rlyValue[i]);
    }

    // Registers are laid out in columns of 12
    String hdr = lexicon.getText("platView.io.header.register") + " ";
    // Ceiling division: 32 registers give (32 + 11) / 12 = 3 columns, holding 12, 12 and 8
    // registers.
    int clmnCount = (REGCOUNT + 11) / 12;
    BGridPane registersTab = new BGridPane(clmnCount);
    registersTab.setValign(BValign.top);
    registersTab.setHalign(BHalign.center);
    registersTab.setColumnGap(20);
    registersTab.setRowGap(8);
    for (int c = 0; c < clmnCount; c++){
      // Each column is a nested two-column grid of label/value pairs, so registers run down each
      // column before moving to the next.
      BGridPane cell = new BGridPane(2);
      for (int i = 0; i < 12; i++) {
        // Example: c = 2, i = 7 gives reg 31, shown as "Register 32"; at i = 8, reg 32 reaches
        // REGCOUNT and the inner loop stops.
        int reg = c * 12 + i;
        if(reg >= REGCOUNT)
          break;
        // Register labels and properties use their own 01–32 numbering, separate from the channel
        // numbers.
        cell.add(null, new BLabel(hdr + TextUtil.padZeros(Integer.toString(reg + 1), 2), bold));
        regValue[reg] = new BTextField("", 8, false);
        cell.add(null, regValue[reg]);
      }
      registersTab.add(null,cell);
    }

    BTabbedPane tabbedPane = new BTabbedPane();
    tabbedPane.addPane(lexicon.getText("platView.tabs.basics"), new BBorderPane(basicsTab));

    BScrollPane sp;
    // Only the inputs and outputs tabs are wrapped in scroll panes; the relays and registers tabs
    // are added directly.
    sp = new BScrollPane(inputsTab);
    sp.setViewportBackground(Theme.widget().getControlBackground());
    sp.setBorderPolicy(BScrollBarPolicy.never);
    tabbedPane.addPane(lexicon.getText("platView.tabs.inputs"), new BBorderPane(sp));

    sp = new BScrollPane(outputsTab);
    sp.setViewportBackground(Theme.widget().getControlBackground());
    sp.setBorderPolicy(BScrollBarPolicy.never);
    tabbedPane.addPane(lexicon.getText("platView.tabs.outputs"), new BBorderPane(sp));

    tabbedPane.addPane(lexicon.getText("platView.tabs.relays"), new BBorderPane(relaysTab));
    tabbedPane.addPane(lexicon.getText("platView.tabs.registers"), new BBorderPane(registersTab));

    BGridPane saveRefresh = new BGridPane();
    // The buttons reuse the shell's refresh and save commands, so saving goes through doSaveValue.
    saveRefresh.add(null, new BButton(getWbShell().getRefreshCommand()));
    saveRefresh.add(null, new BButton(getWbShell().getSaveCommand()));
    BWizardHeader header   = new BWizardHeader(BImage.make("module://icons/x32/wizard.png"), lexicon.getText("platWizard.title"), lexicon.getText("platWizard.desc"));
    BEdgePane content = new BEdgePane(header, saveRefresh, null, null, new BBorderPane(tabbedPane));

    setContent(content);

    // Run after all editors exist so the direct/reverse visibility matches the loaded output
    // types, then fill the readouts from the current value.
    doOutputTypeChanged();
    updateCurrent();
  }

  // Reads each type editor's current value with saveValue and shows the direct/reverse editor only
  // for Volt0_10Out or Volt2_10Out; a hidden editor is still saved by doSaveValue.
  public void doOutputTypeChanged() throws CannotSaveException, Exception {
    for (int i = 0; i < OUTPUTCOUNT; i++) {
      BOutputTypeEnum outType = (BOutputTypeEnum)(outputType[i].saveValue());

      // DirectReverse only applies to Volt 0-10 & Volt 2-10 types
      outputDirRev[i].setVisible((outType == BOutputTypeEnum.Volt0_10Out) ||
          (outType == BOutputTypeEnum.Volt2_10Out));

      }
  }

  // Writes outputs first, then inputs, then addresses only if confirmed. It returns null once the
  // addresses have been written and setLAN invoked, and otherwise returns the component.
  protected BObject doSaveValue(BObject value, Context cx) throws CannotSaveException, Exception {
    BSoxVirtualComponent pionPlat = (BSoxVirtualComponent)value;
    for (int i = 0; i < OUTPUTCOUNT; i++) {
      String suffix = TextUtil.padZeros(Integer.toString(i + 1 + INPUTCOUNT), 2);
      // The output type is saved as its enum ordinal, the same form doLoadValue reads back.
      pionPlat.set(pionPlat.getProperty("pointType" + suffix), BInteger.make(((BOutputTypeEnum)outputType[i].saveValue()).getOrdinal()), cx);

      Property prop = pionPlat.getProperty("directReverse" + suffix);
      // When the property is missing, the read-only default editor is never written back.
      if (prop != null) {
        pionPlat.set(prop, (BBoolean)outputDirRev[i].saveValue(), cx);
      }
    }

    for (int i = 0; i < INPUTCOUNT; i++) {
      String suffix = TextUtil.padZeros(Integer.toString(i + 1), 2);
      // The single editor value is split back into the four properties it was built from at load
      // time.
      BUniversalInputConfType inputConfig = (BUniversalInputConfType)inputConf[i].saveValue();
      pionPlat.set(pionPlat.getProperty("pointType" + suffix), BInteger.make(inputConfig.getPointType().getOrdinal()), cx);
      pionPlat.set(pionPlat.getProperty("lowDisplay" + suffix), BFloat.make(inputConfig.getLowDisp()), cx);
      pionPlat.set(pionPlat.getProperty("highDisplay" + suffix), BFloat.make(inputConfig.getHiDisp()), cx);
      pionPlat.set(pionPlat.getProperty("offset" + suffix), BFloat.make(inputConfig.getOffset()), cx);
    }

    // Ensure user really wants to change IP Address, if the IP has been changed
    if (ipChanged && ((BDialog.confirm(getWbShell(), "Warning", new BLabel(lexicon.getText("ipChangeConfirmation"))) == BDialog.YES))) {
      // Reached only when an address was edited and the confirmation dialog returns YES. Any other
      // answer skips all twelve address writes.
      BIpV4Address ipAddress = (BIpV4Address)ipAddr.saveValue();
      BIpV4Address subnetMask = (BIpV4Address)subMask.saveValue();
      BIpV4Address gatewayAddress = (BIpV4Address)gateway.saveValue();

      // The same twelve properties that doLoadValue read, written in ip, sm, gw order, one octet
      // each.
      pionPlat.set(pionPlat.getProperty("ip1"), BInteger.make(ipAddress.getPart1()), cx);
      pionPlat.set(pionPlat.getProperty("ip2"), BInteger.make(ipAddress.getPart2()), cx);
      pionPlat.set(pionPlat.getProperty("ip3"), BInteger.make(ipAddress.getPart3()), cx);
      pionPlat.set(pionPlat.getProperty("ip4"), BInteger.make(ipAddress.getPart4()), cx);

      pionPlat.set(pionPlat.getProperty("sm1"), BInteger.make(subnetMask.getPart1()), cx);
      pionPlat.set(pionPlat.getProperty("sm2"), BInteger.make(subnetMask.getPart2()), cx);
      pionPlat.set(pionPlat.getProperty("sm3"), BInteger.make(subnetMask.getPart3()), cx);
      pionPlat.set(pionPlat.getProperty("sm4"), BInteger.make(subnetMask.getPart4()), cx);

      pionPlat.set(pionPlat.getProperty("gw1"), BInteger.make(gatewayAddress.getPart1()), cx);
      pionPlat.set(pionPlat.getProperty("gw2"), BInteger.make(gatewayAddress.getPart2()), cx);
      pionPlat.set(pionPlat.getProperty("gw3"), BInteger.make(gatewayAddress.getPart3()), cx);
      pionPlat.set(pionPlat.getProperty("gw4"), BInteger.make(gatewayAddress.getPart4()), cx);

      // The reboot notice is shown before setLAN is invoked on the component.
      BDialog.message(getWbShell(), new BLabel(lexicon.getText("ipChangeReboot")));
      pionPlat.doInvoke(pionPlat.getAction("setLAN"), null, null);
      // Cleared after the write, so the next save asks again only if an address is edited again.
      ipChanged = false;

      return null;
    }
    else {
      // Also cleared when the answer is not YES, so a later save will not ask again unless an
      // address is edited anew; the declined address values stay in the editors but are not
      // written.
      ipChanged = false;
      return pionPlat;
    }
  }

  public void updateCurrent() {
    // Reads from getCurrentValue rather than the pionPlat field, so the readouts follow the view's
    // current component.
    BSoxVirtualComponent pionPlat = (BSoxVirtualComponent)getCurrentValue();
    for (int i = 0; i < INPUTCOUNT; i++) {
      // Input readouts come from value01 to value16, formatted with the one-decimal facet.
      inputValue[i].setText(pionPlat.get(pionPlat.getProperty("value" + TextUtil.padZeros(Integer.toString(i + 1), 2))).toString(precision1));
    }
    for (int i = 0; i < OUTPUTCOUNT; i++) {
      // Output readouts come from value17 to value32.
      outValue[i].setText(pionPlat.get(pionPlat.getProperty("value" + TextUtil.padZeros(Integer.toString(i + 1 + INPUTCOUNT), 2))).toString(precision1));
    }
    for (int i = 0; i < RELAYCOUNT; i++) {
      // Relay readouts come from value33 to value40 and use plain toString without the precision
      // facet.
      rlyValue[i].setText(pionPlat.get(pionPlat.getProperty("value" + TextUtil.padZeros(Integer.toString(i + 1 + INPUTCOUNT + OUTPUTCOUNT), 2))).toString());
    }
    for (int i = 0; i < REGCOUNT; i++) {
      // Register readouts come from register01 to register32, formatted with one decimal.
      regValue[i].setText(pionPlat.get(pionPlat.getProperty("register" + TextUtil.padZeros(Integer.toString(i + 1), 2))).toString(precision1));
    }
  }

  // Shared by every label and by the warning label.
  static BFont bold = Theme.widget().getBoldText();
  // Facet passed to toString for inputs, outputs and registers so their values print with one
  // decimal place.
  static BFacets precision1 = BFacets.make("precision", 1);

  private BWbFieldEditor[]  outputType;
  private BWbFieldEditor[]  outputDirRev;

  private BTextField[] inputValue;
  private BTextField[] outValue;
  private BTextField[] rlyValue;
  private BTextField[] regValue;

  private BIpV4FormatFE       ipAddr;
  private BIpV4FormatFE       subMask;
  private BIpV4FormatFE       gateway;
  private BUniversalInputConfFE[] inputConf;

  // Gates the confirmation dialog in doSaveValue. Only doIpModified sets it; each load and each
  // save clears it.
  private boolean ipChanged = false;

  // These counts size the arrays and set the channel number offsets and the register column count.
  static int INPUTCOUNT = 16;
  static int OUTPUTCOUNT = 16;
  static int RELAYCOUNT = 8;
  static int REGCOUNT = 32;


  static Lexicon lexicon = Lexicon.make("ontrolTeltariaUi");

  // Replaced by a new label on every load, so only the most recent grid's label receives the
  // warning.
  private BLabel warningLabel = new BLabel("", bold);


// Set on each load from the value being loaded.
private BSoxVirtualComponent pionPlat;
}
