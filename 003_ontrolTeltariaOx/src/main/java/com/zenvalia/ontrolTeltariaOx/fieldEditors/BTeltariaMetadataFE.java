/*
 * Edits a BTeltariaMetadata value with four labelled group check boxes. Loading copies the four
 * group flags into the boxes and keeps x and y, which saving passes back unchanged. The groupSel
 * action runs doGroupSel after each load and on every box click. doGroupSel disables the first
 * checked box when it is the only checked one, so the user cannot clear the last group. validate
 * also rejects a state where no group is selected.
 */
package com.zenvalia.ontrolTeltariaOx.fieldEditors;

import com.zenvalia.ontrolTeltariaOx.datatypes.BTeltariaMetadata;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.BIValidator;
import javax.baja.util.CannotValidateException;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BTeltariaMetadataFE is a field editor used to choose page
 * groups a page belongs to.
 *
 */
@NiagaraType(
  agent = @AgentOn(types = { "ontrolTeltariaOx:TeltariaMetadata" })  
)
@NiagaraAction(
  name = "groupSel"  
)
public class BTeltariaMetadataFE extends BWbFieldEditor implements BIValidator {

  // By the Niagara action convention, invoking groupSel runs doGroupSel.
  public static final Action groupSel = newAction(0, null);  
  public void groupSel() { invoke(groupSel, null, null); }  
  
  @Override
  public Type getType() { return TYPE; }  
  public static final Type TYPE = Sys.loadType(BTeltariaMetadataFE.class);
  
  public BTeltariaMetadataFE() 
  {
    BGridPane gp = new BGridPane(2);

    gp.add(null, new BLabel("Group 1"));
    gp.add(null, group1);

    gp.add(null, new BLabel("Group 2"));
    gp.add(null, group2);

    gp.add(null, new BLabel("Group 3"));
    gp.add(null, group3);

    gp.add(null, new BLabel("Group 4"));
    gp.add(null, group4);
    
    setContent(gp);
    
    // Each click both re-applies the enabling rules and marks the editor modified.
    linkTo(group1, BCheckBox.actionPerformed, groupSel);
    linkTo(group2, BCheckBox.actionPerformed, groupSel);
    linkTo(group3, BCheckBox.actionPerformed, groupSel);
    linkTo(group4, BCheckBox.actionPerformed, groupSel);

    linkTo(group1, BCheckBox.actionPerformed, setModified);
    linkTo(group2, BCheckBox.actionPerformed, setModified);
    linkTo(group3, BCheckBox.actionPerformed, setModified);
    linkTo(group4, BCheckBox.actionPerformed, setModified);
  }
    
  protected void doLoadValue(BObject value, Context context)
  {
    BTeltariaMetadata meta = (BTeltariaMetadata)value;

    group1.setSelected(meta.getGroup1());
    group2.setSelected(meta.getGroup2());
    group3.setSelected(meta.getGroup3());
    group4.setSelected(meta.getGroup4());
    
    // x and y have no widgets; they are held only so that saving writes them back unchanged.
    x = meta.getX();
    y = meta.getY();
    
    // Applies the enabling rules to the loaded state. If all four groups are false, no box's
    // enabled state is changed.
    doGroupSel();
  }
  
  // Builds a new metadata value instead of changing the one passed in.
  protected BObject doSaveValue(BObject value, Context cx) throws CannotSaveException, Exception
  {
    return BTeltariaMetadata.make(x, y, group1.getSelected(), group2.getSelected(), group3.getSelected(), group4.getSelected());
  }
  
  public void validate(BObject value, Context cx) throws CannotValidateException 
  {
    // Guards the saved value when no group is checked, a state the enabling rules cannot correct,
    // such as after loading all false.
    if (!group1.getSelected() && !group2.getSelected() && !group3.getSelected() && !group4.getSelected())  
      throw new CannotValidateException("At least 1 group must be selected");
  }
  
  // Only the lowest-numbered checked box can be disabled; every other box is enabled. Example:
  // with groups 2 and 4 checked, group2 stays enabled because group4 is checked. With only group3
  // checked, group3 is disabled.
  public void doGroupSel()
  {
    if (group1.getSelected())
    {
      group1.setEnabled(group2.getSelected() || group3.getSelected() || group4.getSelected());
      group2.setEnabled(true);
      group3.setEnabled(true);
      group4.setEnabled(true);
      
      return;
    }
    
    if (group2.getSelected())
    {
      group1.setEnabled(true);
      group2.setEnabled(group3.getSelected() || group4.getSelected());
      group3.setEnabled(true);
      group4.setEnabled(true);
      
      return;
    }
    
    if (group3.getSelected())
    {
      group1.setEnabled(true);
      group2.setEnabled(true);
      group3.setEnabled(group4.getSelected());
      group4.setEnabled(true);
      
      return;
    }
    
    if (group4.getSelected())
    {
      group1.setEnabled(true);
      group2.setEnabled(true);
      group3.setEnabled(true);
      group4.setEnabled(false);
      
      return;
    }

  }
  
  BCheckBox group1 = new BCheckBox();
  BCheckBox group2 = new BCheckBox();
  BCheckBox group3 = new BCheckBox();
  BCheckBox group4 = new BCheckBox();
  
  // Position values copied from the loaded metadata and returned unchanged on save.
  int x, y;
}
