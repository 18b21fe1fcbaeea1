/*
 * Edits an HVAC control loop virtual component in Workbench. The view has editors for the loop
 * inputs, settings and economizer values, and five columns of per-output editors for minimum,
 * maximum, control signal at min and max, alarm value and economizer enable, plus read-only fields
 * for the control signal and each output's current value. doLoadValue lays out the panes, loads
 * the per-output editors from slots suffixed _1 to _5, links every editor's pluginModified to
 * setModified and finishes with updateCurrent. handleComponentEvent keeps the fields current as
 * the component changes, and doSaveValue writes every editor back by slot name. The single-value
 * editors live for the whole view, while the per-output editors are replaced on each load.
 */
package com.zenvalia.sedonanet.compViews;

import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;
import com.tridium.ui.theme.Theme;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbComponentView;
import javax.baja.workbench.view.BWbView;

@NiagaraType

/**
 * View of an HVAC control loop component: its inputs, settings,
 * economizer function and the configuration and current value of each output.
 */
public class BHvacControlView
  extends BWbComponentView
{

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHvacControlView.class);
  
  /**
   * Number of outputs of this control loop.
   */
  static final int OUTCOUNT = 5;
   
  
  /**
   * Only events whose source is a BSoxVirtualComponent are handled. The sensor and temperature
   * slots and out_1 to out_5 go to their own field, with out_n going to outCurrent[n - 1]. Any
   * other slot runs updateCurrent, which reloads the shared editors and current values but not the
   * per-output config editors.
   */
  @Override
  public void handleComponentEvent(BComponentEvent e) {    
    // Fast changing slots update only their own field,
    // any other slot change reloads all current values
    if (e.getSourceComponent() instanceof BSoxVirtualComponent) {
      String slotName = e.getSlot().getName();
      
      BValue val = e.getValue();
      String valString = val.toString();
  
      if (slotName.equals("sensor")) {
        sensor.loadValue(val);
      } 
      else if (slotName.equals("returnTemperature")) {
        returnT.loadValue(val);
      } 
      else if (slotName.equals("outsideTemperature")) {
        outdoorT.loadValue(val);
      }
      else if (slotName.equals("controlSignal")) {
        // The control signal and output values are shown as text in read-only fields, not as
        // editors.
        controlSignal.setText(valString);
      }
      else if (slotName.equals("out_1")) {
        outCurrent[0].setText(valString);
      }
      else if (slotName.equals("out_2")) {
        outCurrent[1].setText(valString);
      }
      else if (slotName.equals("out_3")) {
        outCurrent[2].setText(valString);
      }
      else if (slotName.equals("out_4")) {
        outCurrent[3].setText(valString);
      }
      else if (slotName.equals("out_5")) {
        outCurrent[4].setText(valString);
      }
      else { 
        updateCurrent();
      }
    }

  }
  
  
  
  @Override protected void doLoadValue(BObject value, Context cx) {

    BSoxVirtualComponent hvacLp = (BSoxVirtualComponent)value;
    
    // A load after the first (refresh) builds new panes: the editors made once per view leave the
    // panes of the last load, and the links that load made go too, as they are made again below.
    for (BWidget w : new BWidget[] { sensor, setpoint, enable, alarmIn, propBand, intTime, controlSignal,
        returnT, outdoorT, compareT })
      if (w.getParentWidget() != null) w.getParentWidget().remove(w);
    for (BLink l : getLinks(setModified)) remove(l);
    
    // one label column plus one column per output, 8 rows
    BWidget[] gridCells = new BWidget[(OUTCOUNT + 1) * 8];
    
    // A cell's index is row * (OUTCOUNT + 1) + column. Row 0 holds the headers and column 0 the
    // row labels, so with five outputs, row 3 for output 2 (i = 1) lands at 3 * 6 + 1 + 1 = 20.
    gridCells[0] = new BLabel("");
    gridCells[1 * (OUTCOUNT + 1)] = new BLabel(lexicon.getText("hvacLoopPtView.minOut"));
    gridCells[2 * (OUTCOUNT + 1)] = new BLabel(lexicon.getText("hvacLoopPtView.maxOut"));
    gridCells[3 * (OUTCOUNT + 1)] = new BLabel(lexicon.getText("hvacLoopPtView.outXcForMin"));
    gridCells[4 * (OUTCOUNT + 1)] = new BLabel(lexicon.getText("hvacLoopPtView.outXcForMax"));
    gridCells[5 * (OUTCOUNT + 1)] = new BLabel(lexicon.getText("hvacLoopPtView.alarmValue"));
    gridCells[6 * (OUTCOUNT + 1)] = new BLabel(lexicon.getText("hvacLoopPtView.outEconEnbl"));
    gridCells[7 * (OUTCOUNT + 1)] = new BLabel(lexicon.getText("hvacLoopPtView.outCurrent"));
     
    // i is the 0-based array index and j the 1-based slot suffix, so i = 0 reads minimumOut_1.
    // These editors are made new on each load, so unlike the shared ones they need no removal from
    // older panes.
    for (int i = 0; i < OUTCOUNT; ++i) {
      int j = i + 1;
      outMinValEd[i] = BWbFieldEditor.makeFor(BDouble.DEFAULT);
      outMaxValEd[i] = BWbFieldEditor.makeFor(BDouble.DEFAULT);
      outXcForMin[i] = BWbFieldEditor.makeFor(BDouble.DEFAULT);
      outXcForMax[i] = BWbFieldEditor.makeFor(BDouble.DEFAULT);
      outAlarmVal[i] = BWbFieldEditor.makeFor(BDouble.DEFAULT);
      outEconEnbl[i] = BWbFieldEditor.makeFor(teltariaBoolEnum);
      outCurrent[i] = new BTextField("",10,false);
      outMinValEd[i].loadValue(hvacLp.get("minimumOut_" + j));
      outMaxValEd[i].loadValue(hvacLp.get("maximumOut_" + j));
      outXcForMin[i].loadValue(hvacLp.get("controlSignalForMin_" + j));
      outXcForMax[i].loadValue(hvacLp.get("controlSignalForMax_" + j));
      outAlarmVal[i].loadValue(hvacLp.get("alarmValue_" + j));
      // The enable slot must hold a BDynamicEnum to match the editor made from teltariaBoolEnum.
      outEconEnbl[i].loadValue((BDynamicEnum) hvacLp.get("economizerEnable_" + j));
      
      // Each link makes an edit in that editor mark the view modified, which enables save.
      this.linkTo(outMinValEd[i], BWbFieldEditor.pluginModified, setModified);
      this.linkTo(outMaxValEd[i], BWbFieldEditor.pluginModified, setModified);
      this.linkTo(outXcForMin[i], BWbFieldEditor.pluginModified, setModified);
      this.linkTo(outXcForMax[i], BWbFieldEditor.pluginModified, setModified);
      this.linkTo(outAlarmVal[i], BWbFieldEditor.pluginModified, setModified);
      this.linkTo(outEconEnbl[i], BWbFieldEditor.pluginModified, setModified);
      // Row 0 carries the bold "OUT n" header for each output column.
      gridCells[1 + i] = new BLabel("OUT " + j, bold);
      gridCells[1 * (OUTCOUNT + 1) + 1 + i] = outMinValEd[i];
      gridCells[2 * (OUTCOUNT + 1) + 1 + i] = outMaxValEd[i]; 
      gridCells[3 * (OUTCOUNT + 1) + 1 + i] = outXcForMin[i];
      gridCells[4 * (OUTCOUNT + 1) + 1 + i] = outXcForMax[i];
      gridCells[5 * (OUTCOUNT + 1) + 1 + i] = outAlarmVal[i];
      gridCells[6 * (OUTCOUNT + 1) + 1 + i] = outEconEnbl[i];
      gridCells[7 * (OUTCOUNT + 1) + 1 + i] = outCurrent[i];
    }
    // The column count 6 equals OUTCOUNT + 1 for five outputs; gridCells is laid out row by row at
    // that width.
    BGridPane outConfigGrid = new BGridPane(6, gridCells);
    outConfigGrid.setHalign(BHalign.center);
    outConfigGrid.setColumnGap(10);
    outConfigGrid.setRowGap(8);
    
    
    // Each two-column group grid alternates a label and its field, one pair per row.
    BGridPane mainInputsPane = new BGridPane(2);
    mainInputsPane.add(null, new BLabel(lexicon.getText("hvacLoopPtView.controlledValue")));
    mainInputsPane.add(null, sensor);
    mainInputsPane.add(null, new BLabel(lexicon.getText("hvacLoopPtView.setpoint")));
    mainInputsPane.add(null, setpoint);
    mainInputsPane.add(null, new BLabel(lexicon.getText("hvacLoopPtView.enable")));
    mainInputsPane.add(null, enable);
    mainInputsPane.add(null, new BLabel(lexicon.getText("hvacLoopPtView.alarmIn")));
    mainInputsPane.add(null, alarmIn);
    
    BGridPane mainSettingsPane = new BGridPane(2);
    mainSettingsPane.add(null, new BLabel(lexicon.getText("hvacLoopPtView.propBand")));
    mainSettingsPane.add(null, propBand);
    mainSettingsPane.add(null, new BLabel(lexicon.getText("hvacLoopPtView.intTime")));
    mainSettingsPane.add(null, intTime);
    // Placeholder pair that gives this group four rows, like the other two groups.
    mainSettingsPane.add(null, new BLabel("-"));
    mainSettingsPane.add(null, new BLabel(""));
    mainSettingsPane.add(null, new BLabel(lexicon.getText("hvacLoopPtView.controlSignal")));
    mainSettingsPane.add(null, controlSignal);

    
    BGridPane econSettingsPane = new BGridPane(2);
    econSettingsPane.add(null, new BLabel(lexicon.getText("hvacLoopPtView.returnT")));
    econSettingsPane.add(null, returnT);
    econSettingsPane.add(null, new BLabel(lexicon.getText("hvacLoopPtView.outdoorT")));
    econSettingsPane.add(null, outdoorT);
    econSettingsPane.add(null, new BLabel(lexicon.getText("hvacLoopPtView.compareT")));
    econSettingsPane.add(null, compareT);
    econSettingsPane.add(null, new BLabel(lexicon.getText("hvacLoopPtView.econActive")));
    // The economizer-active row shows a fixed "-"; no slot is loaded into it.
    econSettingsPane.add(null, new BLabel("-"));

    
    // The three bordered groups sit side by side in one row.
    BGridPane basicsPane  = new BGridPane(3);
    basicsPane.setColumnGap(10);
    basicsPane.setRowGap(8);
    basicsPane.add(null, new BBorderPane(mainInputsPane, 
        new BLabel(lexicon.getText("hvacLoopPtView.group.mainInputs"), bold), BBorder.inset));
    basicsPane.add(null, new BBorderPane(mainSettingsPane, 
        new BLabel(lexicon.getText("hvacLoopPtView.group.mainSettings"), bold), BBorder.inset));
    basicsPane.add(null, new BBorderPane(econSettingsPane,
        new BLabel(lexicon.getText("hvacLoopPtView.group.econFunc"), bold),BBorder.inset));
    
    
    // link pane with property fields
    this.linkTo(sensor,         BWbFieldEditor.pluginModified, setModified);
    // Only editors are linked; controlSignal and outCurrent are read-only text fields and get no
    // link.
    this.linkTo(setpoint,       BWbFieldEditor.pluginModified, setModified);
    this.linkTo(enable,         BWbFieldEditor.pluginModified, setModified);
    this.linkTo(returnT,        BWbFieldEditor.pluginModified, setModified);
    this.linkTo(outdoorT,      BWbFieldEditor.pluginModified, setModified);
    this.linkTo(alarmIn, BWbFieldEditor.pluginModified, setModified);
    this.linkTo(compareT,       BWbFieldEditor.pluginModified, setModified);
    this.linkTo(propBand,       BWbFieldEditor.pluginModified, setModified);
    this.linkTo(intTime,        BWbFieldEditor.pluginModified, setModified);

   
   

    BGridPane saveRefresh = new BGridPane();
    // These buttons reuse the shell's own refresh and save commands.
    saveRefresh.add(null, new BButton(getWbShell().getRefreshCommand()));
    saveRefresh.add(null, new BButton(getWbShell().getSaveCommand()));
    
    BWizardHeader header = new BWizardHeader(BImage.make("module://icons/x32/wizard.png"),
                                             lexicon.getText("hvacLoopPtView.wizardTitle"), 
                                             lexicon.getText("hvacLoopPtView.wizardDesc"));
    
    
    BEdgePane mainPane = new BEdgePane(new BBorderPane(basicsPane),
        null, null, null, 
        new BBorderPane(outConfigGrid,
            new BLabel(lexicon.getText("hvacLoopPtView.group.outputConfig"), bold), BBorder.inset));
    
    this.setContent(new BEdgePane(header, new BBorderPane(saveRefresh), null, null, new BBorderPane(mainPane)));

    
    // The shared editors get their values only here and on later component events; nothing earlier
    // in this method loads them.
    updateCurrent();
  }
  
  /**
   * Writes each editor's value back to the slot it was loaded from. Every editor is read before
   * the first write, because a write's component event reloads the editors.
   */
  @Override protected BObject doSaveValue(BObject value, Context cx) throws Exception {

    BSoxVirtualComponent hvacLp = (BSoxVirtualComponent)value; 
    
    // The LinkedHashMap keeps insertion order, so slots are written in the listed order: the nine
    // shared slots first, then outputs 1 to 5.
    Map<String, BValue> vals = new LinkedHashMap<>();
    // slots[i] pairs with eds[i]; both arrays hold nine entries and must keep the same order.
    String[] slots = { "sensor", "setpoint", "enable", "returnTemperature", "outsideTemperature",
        "compareTime", "proportionalBand", "integralTime", "alarmInput" };
    BWbFieldEditor[] eds = { sensor, setpoint, enable, returnT, outdoorT, compareT, propBand, intTime, alarmIn };
    for (int i = 0; i < slots.length; ++i)
      vals.put(slots[i], (BValue)eds[i].saveValue());
    for (int i = 0; i < OUTCOUNT; ++i) {
      int j = i + 1;
      vals.put("minimumOut_" + j, (BValue)outMinValEd[i].saveValue());
      vals.put("maximumOut_" + j, (BValue)outMaxValEd[i].saveValue());
      vals.put("controlSignalForMin_" + j, (BValue)outXcForMin[i].saveValue());
      vals.put("controlSignalForMax_" + j, (BValue)outXcForMax[i].saveValue());
      vals.put("alarmValue_" + j, (BValue)outAlarmVal[i].saveValue());
      vals.put("economizerEnable_" + j, (BValue)outEconEnbl[i].saveValue());
    }

    for (Map.Entry<String, BValue> e : vals.entrySet())
      hvacLp.set(e.getKey(), e.getValue());
    
    // Returns the same component it was given, now carrying the written values.
    return hvacLp;
  }
  
  
  /**
   * Reads getCurrentValue, so it needs a loaded view. It reloads the nine shared editors, the
   * control signal text and the five output texts, but not the per-output config editors.
   */
  public void updateCurrent() {
    BSoxVirtualComponent hvacLp = (BSoxVirtualComponent)getCurrentValue();

    sensor.loadValue(hvacLp.get("sensor"));
    setpoint.loadValue(hvacLp.get("setpoint"));
    enable.loadValue(hvacLp.get("enable"));
    returnT.loadValue(hvacLp.get("returnTemperature"));
    outdoorT.loadValue(hvacLp.get("outsideTemperature"));
    compareT.loadValue(hvacLp.get("compareTime"));
    propBand.loadValue(hvacLp.get("proportionalBand"));
    intTime.loadValue(hvacLp.get("integralTime"));
    controlSignal.setText(hvacLp.get("controlSignal").toString());
    alarmIn.loadValue(hvacLp.get("alarmInput"));
    
    for (int i = 0; i < OUTCOUNT; ++i){
      // The index shifts by one, so i = 0 reads slot out_1 into outCurrent[0].
      outCurrent[i].setText(hvacLp.get("out_" + (i + 1)).toString());
    }

  }
  
  /**
   * Index i holds output i + 1. Every load fills these arrays with new widgets.
   */
  private BWbFieldEditor [] outMinValEd = new BWbFieldEditor[OUTCOUNT];
  private BWbFieldEditor [] outMaxValEd = new BWbFieldEditor[OUTCOUNT];
  private BWbFieldEditor [] outXcForMin = new BWbFieldEditor[OUTCOUNT];
  private BWbFieldEditor [] outXcForMax = new BWbFieldEditor[OUTCOUNT];
  private BWbFieldEditor [] outAlarmVal = new BWbFieldEditor[OUTCOUNT];
  private BWbFieldEditor [] outEconEnbl = new BWbFieldEditor[OUTCOUNT];
  private BTextField [] outCurrent = new BTextField [OUTCOUNT];
  /**
   * Made once per view and kept across loads; each reload detaches it from the old pane before it
   * is added again.
   */
  private BTextField controlSignal = new BTextField("",10,false);
  
  /**
   * Made once per view; makeFor picks the editor kind from the sample value: double, integer or
   * the three-state enum.
   */
  private BWbFieldEditor sensor       = BWbFieldEditor.makeFor(BDouble.DEFAULT);
  private BWbFieldEditor setpoint     = BWbFieldEditor.makeFor(BDouble.DEFAULT);
  private BWbFieldEditor returnT      = BWbFieldEditor.makeFor(BDouble.DEFAULT);
  private BWbFieldEditor outdoorT     = BWbFieldEditor.makeFor(BDouble.DEFAULT);
  private BWbFieldEditor alarmIn      = BWbFieldEditor.makeFor(teltariaBoolEnum);
  private BWbFieldEditor enable       = BWbFieldEditor.makeFor(teltariaBoolEnum);
  private BWbFieldEditor compareT     = BWbFieldEditor.makeFor(BInteger.DEFAULT);
  private BWbFieldEditor propBand     = BWbFieldEditor.makeFor(BDouble.DEFAULT);
  private BWbFieldEditor intTime      = BWbFieldEditor.makeFor(BInteger.DEFAULT);
  
  /**
   * Static, so all instances of this view share the font and the lexicon that supplies every
   * hvacLoopPtView label.
   */
  static BFont bold = Theme.widget().getBoldText();
  static Lexicon lexicon = Lexicon.make("ontrolTeltariaUi");
  /**
   * Teltaria boolean as a three-state enum: ordinal 0 is false, 1 is true, 2 is null.
   */
  private static BDynamicEnum teltariaBoolEnum = BDynamicEnum.make(BEnumRange.make(new String[]{"false", "true", "null"}));
}
