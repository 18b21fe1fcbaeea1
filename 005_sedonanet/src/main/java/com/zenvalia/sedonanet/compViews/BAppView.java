/*
 * Shows a Workbench view of a virtual Sox component: a nav tree rooted at the component's parent
 * sits on the left, and on the right are a path label, a table of slot ids and a button that looks
 * up a component by id. Loading builds the widgets and links the tree's selectionModified topic to
 * this view's own action, so each selection change runs doSelectionModified, which rebuilds the
 * table for the selected component. The find command asks the gateway to mount a component by id,
 * syncs the component space and expands the tree to the returned ord. appComp and navTree are set
 * in doLoadValue, which must run before either handler.
 */
package com.zenvalia.sedonanet.compViews;

import com.zenvalia.sedonanet.virtual.BTeltariaGateway;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;

import java.util.ArrayList;

import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;
import javax.baja.workbench.nav.tree.BNavTree;
import javax.baja.workbench.view.BWbView;

/**
 * Workbench view pairing a nav tree of the viewed component's parent with a table of the Teltaria
 * component and slot ids of the component selected in the tree.
 */
@NiagaraType
@NiagaraAction( name="selectionModified" )

public class BAppView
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
  public static final Type TYPE = Sys.loadType(BAppView.class);
  
  /**
   * Every load replaces these; the selection handler and the find command read them, so they stay
   * null until doLoadValue has run.
   */
  BNavTree navTree;
  BTable propsTable;
  BLabel compNavPath;
  BSoxVirtualComponent appComp;
  BSplitPane splitPane;
  
  @Override protected void doLoadValue(BObject value, Context cx) throws Exception {
    appComp = (BSoxVirtualComponent)value;
    
    this.propsTable = new BTable();
    this.compNavPath = new BLabel();

    // The tree is rooted at the parent rather than the component itself; the cast requires that
    // parent to be a nav node.
    navTree = new BNavTree((BINavNode)appComp.getParent());
    // Routes each tree selection change to the selectionModified action, whose handler is
    // doSelectionModified.
    this.linkTo(navTree, BNavTree.selectionModified, selectionModified);
    
    BEdgePane compLabelPane = new BEdgePane();
    compLabelPane.setLeft (compNavPath);
    
    BGridPane buttonsPane = new BGridPane(1);
    buttonsPane.add(null, BButton.make(new findComp(this)) );

    BEdgePane mainPane = new BEdgePane();
    mainPane.setTop(compLabelPane);
    mainPane.setCenter(propsTable);
    mainPane.setBottom(buttonsPane);

    splitPane = new BSplitPane(navTree, mainPane);
    splitPane.setDividerPosition( 25 );
    this.setContent(splitPane);
    
    // Opens the tree down to the viewed component, then expands the model's first root.
    navTree.expandToNavNode(appComp);
    navTree.setExpanded(navTree.getModel().getRoot(0), true);

  }
  
  public void doSelectionModified() {
    // The selected object must be a BSoxVirtualComponent, or the cast throws.
    BSoxVirtualComponent comp = (BSoxVirtualComponent)navTree.getSelectedObject();
    
    if (comp == null)
      return;
        
    // Leases the component before its id, nav ord and slot facets are read below.
    comp.lease();
    
    String navOrd = comp.getNavOrd().toString();
    // Keeps the text after the last colon, skipping the colon and the next character; for example
    // "slot:/App/Loop" gives "App/Loop".
    int i = navOrd.lastIndexOf(":");
    String s = navOrd.substring( i+2 );
    compNavPath.setText( s + " [" + comp.getTeltariaTypeName() + "]");
    
    // Each selection gets a new model; the repaint and column fit follow so the table shows the
    // new rows.
    propsTable.setModel(new PropsTableModel(comp));
    propsTable.repaint();
    propsTable.sizeColumnsToFit();
  }

  /**
   * Command behind the view's only button; as an inner class it reads appComp and navTree from the
   * enclosing view.
   */
  class findComp extends Command
  {
    public findComp(BWidget owner) {
      super(owner, "Find Component by Id");
    }

    public CommandArtifact doInvoke() throws Exception {
      BTextField compIdInput = new BTextField("0");

      int response = BDialog.open(
          BAppView.this, "Enter component Id", compIdInput, BDialog.OK_CANCEL);
      
      if (response == BDialog.OK) {
        BInteger compId;
        try {
          // Text that does not parse as an integer throws; the error is shown and the command
          // returns without contacting the gateway.
          compId = BInteger.make(compIdInput.getText());
        } catch (Exception e) {
          BDialog.error(BAppView.this, e.getLocalizedMessage());
          return null;
        }

        BTeltariaGateway gateway = appComp.getTeltariaGateway();
        BValue val = gateway.invoke(BTeltariaGateway.mountComp, compId);
        
        // Syncs the space so the mounted component is present before the tree expands to its ord.
        appComp.getComponentSpace().sync();

        // Any result other than a BOrd, null included, is reported as no component with that id.
        if (val instanceof BOrd) {
          navTree.expandToOrd(appComp, (BOrd)val);
        } else {
          BDialog.error(BAppView.this, "No component with id " + compId);
        }
            
      }

      return null;
    }
  }

  /**
   * Rows are built once in the constructor: one per dynamic property whose slot facets carry a
   * slotId of zero or more, in property order.
   */
  static class PropsTableModel
    extends TableModel
  {
    public PropsTableModel(BSoxVirtualComponent comp) {
      int compId = comp.getTeltariaCompId();

      Property [] props = comp.getDynamicPropertiesArray();
    
      for (Property p : props) {
        int slotId = comp.getSlotFacets(p).geti("slotId", -1);
        if (slotId >= 0) {
          // For component id 3 and slot id 12 the address reads "3.12".
          String address = "" + compId + "." + slotId;
          addresses.add(address);
          slotNames.add(p.getName());
        }
      }
    }

    public int getColumnCount() { return 2; }
    
    public String getColumnName(int i) { 
      return (i == 0) ? "Slot Name" : "Component & Slot ID"; 
    }
    
    public int getRowCount() { 
      return addresses.size();
    }
    
    public Object getValueAt(int row, int col) {

      switch (col) {
        case 0: return slotNames.get(row);
        case 1: return addresses.get(row);
        default: return "?";
      }
    }
  
    
    /**
     * Filled in step, so row n of both lists belongs to the same property.
     */
    ArrayList<String> slotNames = new ArrayList<String>();
    ArrayList<String> addresses = new ArrayList<String>();
  }
  
}
