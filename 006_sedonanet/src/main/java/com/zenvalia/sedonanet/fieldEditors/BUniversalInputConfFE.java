package com.zenvalia.sedonanet.fieldEditors;

import com.zenvalia.sedonanet.enums.BInputTypeEnum;
import com.zenvalia.sedonanet.types.BUniversalInputConfType;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType
  @NiagaraAction(
     name = "typeModified"
  )
public class BUniversalInputConfFE extends BWbFieldEditor
{
 
  /**
   * Slot for the {@code typeModified} action.
   * @see #typeModified()
   */
  public static final Action typeModified = newAction(0, null);
  
  /**
   * Invoke the {@code typeModified} action.
   * @see #typeModified()
   */
  public void typeModified() { invoke(typeModified, null, null); }
  
  
  //////////////////////////////////////////////////////////////////
// BWbFieldEditor
//////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUniversalInputConfFE.class);
  
  /**
   * When the {@code doLoadValue} has loaded the newly committed value
   * into the field editor controls, it must update the content of
   * this field editor by invoking {@code setContent}.
   */
  protected void doLoadValue(BObject obj, Context cx)
  {
	  BUniversalInputConfType inputConf = (BUniversalInputConfType)obj;
	  // Low, high and offset are shown with one decimal place, through precision1.
	  inputType.loadValue(inputConf.getPointType());
	  inputLowDisp.loadValue(BDouble.make(inputConf.getLowDisp()), precision1);
	  inputHiDisp.loadValue(BDouble.make(inputConf.getHiDisp()), precision1);
	  inputOffset.loadValue(BDouble.make(inputConf.getOffset()), precision1);
	  
	  // A load after the first builds a new grid: the controls leave the last one, and the links
	  // of the last load go, as they are made again below.
	  for (BWidget w : new BWidget[] { inputType, inputLowDisp, inputHiDisp, inputOffset,
	      loDispLabel, hiDispLabel, offsetLabel })
		  if (w.getParentWidget() != null) w.getParentWidget().remove(w);
	  for (BLink l : getLinks(setModified)) remove(l);
	  for (BLink l : getLinks(typeModified)) remove(l);
	  linkTo(inputType, pluginModified, setModified);
	  linkTo(inputLowDisp, pluginModified, setModified);
	  linkTo(inputHiDisp, pluginModified, setModified);
	  linkTo(inputOffset, pluginModified, setModified);
	  // inputType is linked twice. Besides marking the editor modified, a type change fires
	  // typeModified so the read-only states follow the selected type.
	  linkTo(inputType, pluginModified, typeModified);
		   
	  BGridPane bgp = new BGridPane(4);
	  bgp.setColumnGap(12);
	  bgp.add(null, inputType);
	  bgp.add(null, new BGridPane(2, new BWidget[] {loDispLabel, inputLowDisp}));
	  bgp.add(null, new BGridPane(2, new BWidget[] {hiDispLabel, inputHiDisp}));
	  bgp.add(null, new BGridPane(2, new BWidget[] {offsetLabel, inputOffset}));
	  setContent(bgp);
	  // This runs once after loading so the read-only states match the loaded type before any
	  // edit.
	  typeModified();
  }
  
  /**
   * When the {@code doSaveValue} has read the UI controls to construct
   * a newly edited value, it must return that new updated value from
   * this {@code doSaveValue}. The controls are updated from the model
   * object when {@code doLoadValue} is called.
   */
  protected BObject doSaveValue(BObject value, Context cx)
  throws Exception
  {
	  //Get UI values
	  BUniversalInputConfType v = (BUniversalInputConfType)value;
	  v.setPointType((BInputTypeEnum)inputType.saveValue());
	  // The editors hold doubles, but the model takes floats, so values are narrowed here.
	  v.setLowDisp(((BDouble)inputLowDisp.saveValue()).getFloat());
	  v.setHiDisp(((BDouble)inputHiDisp.saveValue()).getFloat());
	  v.setOffset(((BDouble)inputOffset.saveValue()).getFloat());
	  return v;
  }
  
  public void doTypeModified()
  throws Exception
	  
  {
	  // Low and high display stay editable only for volt0_10 and volt2_10. Any other type, e.g.
	  // Pt1000, makes them read-only.
	  BInputTypeEnum newPtType = (BInputTypeEnum) inputType.saveValue();
	  // Enable those fields that should be edited
	  boolean hiLoReadOnly = !((newPtType == BInputTypeEnum.volt0_10) || (newPtType == BInputTypeEnum.volt2_10)); 
	  // The offset is read-only only for Disable and Contact and is editable for every other type.
	  boolean offsReadOnly = (newPtType == BInputTypeEnum.Disable) || (newPtType == BInputTypeEnum.Contact); 
	  inputLowDisp.setReadonly(hiLoReadOnly);
	  inputHiDisp.setReadonly(hiLoReadOnly);
	  inputOffset.setReadonly(offsReadOnly);
  }

   /**
    * Pt1000 only serves to get an enum editor; the real type is loaded in doLoadValue.
    */
   private BWbFieldEditor inputType = BWbFieldEditor.makeFor(BInputTypeEnum.Pt1000);
   private BWbFieldEditor inputLowDisp = BWbFieldEditor.makeFor(BDouble.DEFAULT);
   private BWbFieldEditor inputHiDisp = BWbFieldEditor.makeFor(BDouble.DEFAULT);
   private BWbFieldEditor inputOffset = BWbFieldEditor.makeFor(BDouble.DEFAULT);
   static BFacets precision1 = BFacets.make("precision", 1); 

  static Lexicon lexicon = Lexicon.make("ontrolTeltariaUi");
  
  /**
   * Labels are built once per editor from lexicon, which must already be set. It is declared
   * above, so static initialisation has already run.
   */
  private BLabel loDispLabel = new BLabel(lexicon.getText("platView.io.header.loDisp") + ": ");
  private BLabel hiDispLabel = new BLabel(lexicon.getText("platView.io.header.hiDisp") + ": ");
  private BLabel offsetLabel = new BLabel(lexicon.getText("platView.io.header.offset") + ": ");
   
}
