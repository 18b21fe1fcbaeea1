/*
 * Shows, beside a nav tree of the whole virtual space, a table of the Modbus register address for
 * each slot of the component selected in the tree. The address is derived from the component's
 * Teltaria id and the slot's id. Loading roots the tree at the virtual space's root and links its
 * selection changes to the selectionModified action. That action's handler leases the selected
 * component and installs a new table model. The table is one instance created with the view and
 * kept across loads.
 */
package com.zenvalia.sedonanet.compViews;

import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;

import java.util.ArrayList;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;
import javax.baja.workbench.nav.tree.BNavTree;
import javax.baja.workbench.view.BWbView;

@NiagaraType
@NiagaraAction( name="selectionModified" )

public class BModbusAddressView
  extends BWbView
{

  //////////////////////////////////////////////////////////////////
  // Action "selectionModified"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code selectionModified} action.
   * @see #selectionModified()
   */
  public static final Action selectionModified = newAction(0, null);
  
  /**
   * Invoke the {@code selectionModified} action.
   * @see #selectionModified
   */
  public void selectionModified() { invoke(selectionModified, null, null); }

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModbusAddressView.class);
  
  BNavTree navTree;
  
  @Override protected void doLoadValue(BObject value, Context cx) throws Exception {
    BSoxVirtualComponent comp = (BSoxVirtualComponent)value;

    // The root is the virtual space's root component, so every component in the space can be
    // reached from the tree.
    navTree = new BNavTree(comp.getVirtualGateway().getVirtualSpace().getRootComponent());
    this.linkTo(navTree, BNavTree.selectionModified, selectionModified);
    
    BEdgePane content = new BEdgePane();
    content.setLeft(navTree);
    content.setCenter(propsTable);
    
    this.setContent(content);
  }
  
  public void doSelectionModified() {
    // The selected object must be a BSoxVirtualComponent, or the cast throws.
    BSoxVirtualComponent comp = (BSoxVirtualComponent)navTree.getSelectedObject();
    
    if (comp == null)
      return;
        
    comp.lease();
    propsTable.setModel(new PropsTableModel(comp));
    propsTable.repaint();
    propsTable.sizeColumnsToFit();
  }
  
  

  static class PropsTableModel
    extends TableModel
  {
    public PropsTableModel(BSoxVirtualComponent comp) {
  
      Property [] props = comp.getDynamicPropertiesArray();
    
      for (Property p : props) {
        int slotId = comp.getSlotFacets(p).geti("slotId", -1);
        if (slotId >= 0) {
          int compId = comp.getTeltariaCompId();
          String address = "n/a";
          // Component ids above 31 or slot ids above 227 leave the address as "n/a".
          if (compId <= 31 && slotId <= 227) { // addresses only for comp ids 0..31 
            int modbusAddr; 
            if (slotId < 100) { // passive properties (incl. KDC)
              // For component 5 and slot 12 this gives 5 * 100 + 12 = 512.
              modbusAddr = compId * 100 + slotId;
            }
            else { // active properties
              // Slot ids 100 to 227 keep their offset in the low 7 bits and the component id in
              // the next 5 bits, under 0xF000. For component 5 and slot 130 this gives 0xF000 |
              // 640 | 30 = 62110.
              modbusAddr = 0xF000 | (compId << 7) | (slotId - 100);
            }
            if (modbusAddr <= 0xFFFF) {
              address = String.valueOf(modbusAddr);
            }
          }
          addresses.add(address);
          slotNames.add(p.getName());
        }
      }
    }

    public int getColumnCount() { return 2; }
    
    public String getColumnName(int i) { 
      return (i == 0) ? "Slot" : "Address"; 
    }
    
    public int getRowCount() { 
      return addresses.size();
    }
    
    public Object getValueAt(int row, int col) {

      switch (col) {
      case 0: 
        return slotNames.get(row);
      case 1: 
        return addresses.get(row);
      default: 
        return "?";
      }
    }
  
    
    ArrayList<String> slotNames = new ArrayList<String>();
    ArrayList<String> addresses = new ArrayList<String>();
  }
  
  
  /**
   * Created with the view and reused by every load; each selection sets a new model on it.
   */
  BTable propsTable = new BTable();

}
