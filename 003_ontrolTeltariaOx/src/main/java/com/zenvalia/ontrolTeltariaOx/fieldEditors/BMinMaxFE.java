/*
 * Edits a BMinMax through two float field editors, one for min and one for max, laid out in a
 * labelled two-column grid that is rebuilt on each load. Saving reads both sub-editors and refuses
 * the value unless max is strictly greater than min.
 */
package com.zenvalia.ontrolTeltariaOx.fieldEditors;

import com.zenvalia.ontrolTeltariaOx.datatypes.BMinMax;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFloat;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType(agent = @AgentOn(types = { "ontrolTeltariaOx:MinMax" }) )
public class BMinMaxFE extends BWbFieldEditor {

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMinMaxFE.class);

  public BMinMaxFE() {
    // A change in either sub-editor marks this editor modified.
    linkTo(minFE,BWbFieldEditor.setModified, setModified);
    linkTo(maxFE,BWbFieldEditor.setModified, setModified);
  }

  protected void doLoadValue(BObject value, Context context) {
    BMinMax mm = (BMinMax)value;
    minFE.loadValue(BFloat.make(mm.min));
    maxFE.loadValue(BFloat.make(mm.max));
    
    BGridPane gp = new BGridPane(2);
    gp.add(null, new BLabel("Min"));
    gp.add(null, minFE);
    gp.add(null, new BLabel("Max"));
    gp.add(null, maxFE);
    
    BEdgePane ep = new BEdgePane();
    ep.setCenter(gp);
    this.setContent(ep);
  }
  
  protected BObject doSaveValue(BObject value, Context cx) throws CannotSaveException, Exception {
      float min = ((BFloat)minFE.saveValue()).getFloat();
      float max = ((BFloat)maxFE.saveValue()).getFloat();
      // Equal bounds fail too: min 5 with max 5 throws, and nothing is saved.
      if (max <= min) {
          throw new CannotSaveException("Max must be greater than min");
      }
          
      return BMinMax.make(min,max);
  }

  // Sub-editors for BFloat are created once and reused; each load puts them into a new grid.
  BWbFieldEditor minFE = makeFor(BFloat.DEFAULT);
  BWbFieldEditor maxFE = makeFor(BFloat.DEFAULT);
}
