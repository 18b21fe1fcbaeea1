/*
 * Edits an integer property that packs four group flags and an x,y position into one int: bits 0-3
 * are groups 1-4, bits 16-23 hold y and bits 24-31 hold x. doLoadValue unpacks the value into meta
 * and the summary label, and the edit button opens a dialog of checkboxes and two number fields
 * filled from meta. On OK the inputs are validated and repacked into meta, setModified flags the
 * change, and doSaveValue later writes meta back as a BInteger.
 */
package com.zenvalia.sedonanet.ui.fieldEditors;

import com.tridium.ui.theme.Theme;
import com.tridium.workbench.fieldeditors.BDialogFE;

import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;

@NiagaraType

public class BMetaFE extends BDialogFE
{
  public Type getType() { return TYPE; }  public static final Type TYPE = Sys.loadType(BMetaFE.class);     
  
  public BMetaFE()
  {
    BFlowPane flowPane = new BFlowPane();
    
    
    flowPane.add(null,label);
    flowPane.add(null, getEditButton());
    setContent(flowPane);
  }

  /**
   * Read-only hides the edit button, leaving only the summary label.
   */
  protected void doSetReadonly(boolean b) {getEditButton().setVisible(!b);}
  
  protected void doLoadValue(BObject value, Context cx ) throws Exception 
  {
    meta  = ((BInteger)value).getInt();
    updateText();
  }

  protected BObject doSaveValue(BObject value, Context cx ) 
  { 
    return BInteger.make(meta);
  
  }
  
  /**
   * Lists the set group bits in ascending order, comma separated; meta 5 (bit values 1 and 4)
   * gives "Group [1,3]", and a value with no group bits gives "Group []".
   */
  void updateText()
  {
    StringBuffer sb = new StringBuffer("Group [");
    boolean cont = false;
    if((meta&1)>0){cont=true;sb.append("1");}
    if((meta&2)>0){if(cont)sb.append(",");else cont=true;sb.append("2");}
    if((meta&4)>0){if(cont)sb.append(",");else cont=true;sb.append("3");}
    if((meta&8)>0){if(cont)sb.append(",");sb.append("4");}
    sb.append("]");
    label.setText(sb.toString());
  }

  public void doEditPressed()
  {
    BCheckBox group1CB = new BCheckBox("Group 1");
    BCheckBox group2CB = new BCheckBox("Group 2");
    BCheckBox group3CB = new BCheckBox("Group 3");
    BCheckBox group4CB = new BCheckBox("Group 4");
    
    if((meta&1)>0) group1CB.setSelected(true);
    if((meta&2)>0) group2CB.setSelected(true);
    if((meta&4)>0) group3CB.setSelected(true);
    if((meta&8)>0) group4CB.setSelected(true);
    
    BGridPane groupsPane = new BGridPane(1);
    BFont font = Theme.widget().getBoldText();
    groupsPane.add(null, new BLabel("Groups", font));
    groupsPane.add(null,group1CB);
    groupsPane.add(null,group2CB);
    groupsPane.add(null,group3CB);
    groupsPane.add(null,group4CB);
    
    BTextField xField = new BTextField("", 4);
    BTextField yField = new BTextField("", 4);
    // x and y come from the two top bytes; the & 0xff strips the sign bits that >> copies in when
    // x is 128 or more.
    xField.setText(Integer.toString((meta>>24) & 0xff));
    yField.setText(Integer.toString((meta>>16) & 0xff));
    
    BGridPane xyPane = new BGridPane(2);
    
    xyPane.add(null,new BLabel("x"));
    xyPane.add(null,xField);
    xyPane.add(null,new BLabel("y"));
    xyPane.add(null,yField);
    
    BGridPane positionPane = new BGridPane(1);
    positionPane.add(null,new BLabel("Position", font));
    positionPane.add(null,xyPane);
    
    BGridPane editPane = new BGridPane(2);
    
    editPane.setRowAlign(BValign.top);
    editPane.setColumnGap(20);
    editPane.add(null,groupsPane);
    editPane.add(null,positionPane);
    
    BBorderPane content = new BBorderPane(editPane, BInsets.make(10,20,10,20));
    
    int result = BDialog.open(this, "Meta", content, BDialog.OK_CANCEL);
    // Only OK applies the changes. Any other result leaves meta untouched.
    if(result == BDialog.OK)
    {
      // This local shadows the field and collects only the group bits; the field itself is
      // overwritten only after every check passes.
      int meta = 0;
      if(group1CB.isSelected()) meta|=1;
      if(group2CB.isSelected()) meta|=2;
      if(group3CB.isSelected()) meta|=4;
      if(group4CB.isSelected()) meta|=8;
      if(meta==0)
      {
        BDialog.error(this, "At least one group must be selected.");
        return;
      }
      
      // getPos has already shown an error for a bad value; returning here discards the whole edit
      // and keeps the old meta.
      int x = getPos(xField.getText());
      if(x<0) return;
      int y = getPos(yField.getText());
      if(y<0) return;

      this.meta = 0;
      
      // Example: x 3, y 5 and groups 1 and 3 give (3<<24)|(5<<16)|5 = 50659333; x of 128 or more
      // makes the int negative, which updateText and the next edit read back correctly.
      this.meta = (x<<24)|(y<<16)|meta;
      updateText();
      setModified();
    }
    
  }
  
  /**
   * Returns the position when the text parses to 0..255; non-numeric or out-of-range text shows an
   * error and returns -1, which callers treat as a rejected edit.
   */
  int getPos(String txt)
  {
    int i = 0;
    try
    {
      i = Integer.parseInt(txt);
    } catch (Exception e )
    {
      BDialog.error(this, "Invalid position: "+txt);
      return -1;
    }
    
    if(i<0||i>255)
    {
      BDialog.error(this, "Position out-of-range [0-255]: "+i);
      return -1;
    }
    return i;
  }

  
  BLabel label = new BLabel();
  int meta;
}
