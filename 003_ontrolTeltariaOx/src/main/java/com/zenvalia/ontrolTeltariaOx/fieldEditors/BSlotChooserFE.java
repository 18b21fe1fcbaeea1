/*
 * Edits a BTeltariaSlotOrdText value with a text field that holds a slot path and a toolbar browse
 * button. Loading a value keeps its slot type id and shows its string. Saving builds a new value
 * from the edited text and keeps the old direction and slot type. The browse command opens a
 * chooser rooted at the "app" component of the active sox virtual component's space. Its display
 * filter compares slots against the stored slot type id, so browsing depends on a value having
 * been loaded first.
 */
package com.zenvalia.ontrolTeltariaOx.fieldEditors;

import com.zenvalia.ontrolTeltariaOx.datatypes.BTeltariaSlotOrdText;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;
import com.tridium.workbench.ord.BComponentChooser;
import com.tridium.workbench.ord.RefFilter;

import java.io.IOException;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BSlotChooserFE is a field editor for ontrolTeltariaOx:TeltariaSlotOrdText
 * It displays a BTextField which contains the ord of the slot
 * and a browse button.  When you click the browse button
 * it displays a component chooser dialog which allows you to
 * browse for a slot path.
 *
 */
@NiagaraType(
  agent = @AgentOn(types = { "ontrolTeltariaOx:TeltariaSlotOrdText" })  
)  
public class BSlotChooserFE extends BWbFieldEditor {  
  @Override
  public Type getType() { return TYPE; }  
  public static final Type TYPE = Sys.loadType(BSlotChooserFE.class);  
  
  public BSlotChooserFE(){

    // The Browse command is an inner class bound to this editor, so it can read and write the
    // field and reach the workbench shell.
    button = new BButton(new Browse(this));
    button.setButtonStyle(BButtonStyle.toolBar);

    BGridPane grid = new BGridPane(2);
    // Stretching column 0 gives spare width to the text field, while the button keeps its own
    // size.
    grid.setStretchColumn(0);

    grid.add(null, field);
    grid.add(null, button);

    setContent(grid);
    // Typing in the field marks the editor modified, and pressing enter in the field fires the
    // editor's actionPerformed.
    linkTo("lk0", field, BTextField.textModified, setModified);
    linkTo("lk1", field, BTextField.actionPerformed, actionPerformed);
  }

  @Override    
  protected void doLoadValue(BObject val, Context context){
    BTeltariaSlotOrdText propValue = (BTeltariaSlotOrdText)val;
    // The slot type id is kept for displayFilter, which hides slots whose typeId does not pass
    // linkCheck against it.
    slotTypeId = propValue.getSlottype();
    field.setText(propValue.getString());
    field.setVisibleColumns(48);
  }     

  @Override  
  protected BObject doSaveValue(BObject value, Context cx)
  {
    BTeltariaSlotOrdText oldValue = (BTeltariaSlotOrdText)value;
    // Only the path text comes from the widget; the direction and slot type are copied from the
    // value being replaced.
    return BTeltariaSlotOrdText.make(field.getText(), oldValue.getDirection(), oldValue.getSlottype());
  }
  
  class Browse extends Command
  {
    public Browse(BWidget owner){ super(owner, "Browse"); }
    public BImage getIcon() { return browseIcon; }
    public String getLabel() { return null; }

    public CommandArtifact doInvoke() throws IOException
    {
      BWbShell shell = BSlotChooserFE.this.getWbShell();
      // Without a workbench shell there is no active ord target to browse, so the command does
      // nothing.
      if (shell == null) return null;
  
      // The active ord target must resolve to a BSoxVirtualComponent; any other object makes this
      // cast throw.
      BSoxVirtualComponent oxPage = (BSoxVirtualComponent)shell.getActiveOrdTarget().get();

      BComponent virtualRoot = oxPage.getComponentSpace().getRootComponent();
      BSoxVirtualComponent chooserRoot = (BSoxVirtualComponent)virtualRoot.get("app");

      String initialPathStr = "";
      // Text of four or more characters loses its first four characters, so "/app/Page1/out"
      // starts the chooser at "/Page1/out". Shorter text leaves the start path empty.
      if((!field.getText().isEmpty()) && (field.getText().length() > 3))
      {
        initialPathStr = field.getText().substring(4);  // strip the leading "/app" from the path
      }

      SlotPath initialPath = new SlotPath(initialPathStr);
      
      BComponentChooser chooser = new BComponentChooser(chooserRoot, initialPath, displayFilter, selectFilter);
      BDialog dialog = new BDialog(BSlotChooserFE.this,
                                   "Select slot to link",
                                   true,
                                   new BBorderPane(chooser, 4, 6, 4, 6));
      dialog.setBoundsCenteredOnOwner();
      // The dialog is created modal, so the chooser's selection is read only after the user closes
      // it.
      dialog.open();
      BOrd chosenOrd = chooser.getPathOrd();

      if(chosenOrd != null){
        String chosenOrdStr = chosenOrd.toString();
        // Example: an ord ending "/app/Page1|slot:out" gives "/app/Page1|slot:out" from the last
        // "/app/". The last "|slot:" then becomes "/", giving "/app/Page1/out". If the ord has no
        // "/app/", the field keeps its old text.
        int i = chosenOrdStr.lastIndexOf("/app/");
        if(i > -1){
          String txt = chosenOrdStr.substring(i);
          if((i = txt.lastIndexOf("|slot:")) > -1){
            txt = txt.substring(0, i) + "/" + txt.substring(i+6);
          }
          field.setText(txt);
          // The field is widened to fit the new path plus eight spare columns.
          field.setVisibleColumns(txt.length() + 8);
        }
      }
    
      return null;
    }
  }
  
  // This filter rejects any slot whose value is a component, so only non-component properties can
  // be picked. It is static because it uses no editor state.
  public static RefFilter selectFilter = new RefFilter()
  {
    public boolean accept(BObject parent, Slot slot)
    {
      if (parent.asComplex().get(slot.asProperty()).isComponent()) return false;
      
      return true;
    }
  };
  
  // This filter is an instance field because it reads this editor's slotTypeId. Component children
  // are always shown so the tree can be expanded. Other properties appear only when their "typeId"
  // facet passes linkCheck; a missing facet is read as -1.
  public RefFilter displayFilter = new RefFilter()
  {
    public boolean accept(BObject parent, Slot slot)
    {
      if (slot == null) return false;
      if (parent == null) return false;
      if (!slot.isProperty()) return false;
      
      if (parent.asComplex().get(slot.asProperty()).isComponent()) return true;
      
      BSoxVirtualComponent comp = (BSoxVirtualComponent)parent;
      
      int slotTypeId = comp.getSlotFacets(slot).geti("typeId", -1);
      return BSoxVirtualComponent.linkCheck(slotTypeId, BSlotChooserFE.this.slotTypeId);
    }
  };
  
  ////////////////////////////////////////////////////////     private members
  
  private BButton button;  
  // The field is created before the constructor body runs, which places it in the grid and links
  // it.
  private BTextField field = new BTextField("");  
  private int slotTypeId;

  /////////////////////////////////////////////////////////   image resources
    
  private static BImage browseIcon = BImage.make("module://icons/x16/open.png");  
}
