/*
 * Shows the users of a Sox virtual user-service component in a table, with a column each for name,
 * group permissions and provisioning permissions. doLoadValue must run first: it stores the
 * service, mounts and syncs its children, builds the table and creates the three commands. The
 * Selection and Controller classes and the commands all reach the same `model` and command fields.
 * The table model re-reads the service's children on every call. Add creates a `sys::User`
 * component through the Sox client, Edit writes slots on an existing child and Delete removes a
 * child's slot, and each then refreshes the table.
 */
package com.zenvalia.sedonanet.ui.compViews.user;

import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.virtual.BTeltariaGateway;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;
import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBlob;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;
import javax.baja.ui.util.BTitlePane;
import javax.baja.workbench.view.BWbView;

/**
 * Workbench view for adding, editing and deleting the users of a Teltaria user service.
 */
@NiagaraType
public class BTeltariaUserManager
    extends BWbView
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTeltariaUserManager.class);

////////////////////////////////////////////////////////////////
// BWbView
////////////////////////////////////////////////////////////////

  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    // The value must be the Teltaria user service; mounting its children and linked components
    // before the sync lets the table find the user components.
    this.userService = (BSoxVirtualComponent)value;
    // Invokes the gateway action with the service's Teltaria component id, wrapped as a BInteger.
    this.userService.getTeltariaGateway().invoke(
            BTeltariaGateway.mountChildrenAndLinkedComps,
            BInteger.make(this.userService.getTeltariaCompId()));

    try {
        // A failed sync is only printed and loading goes on, so the table then shows whatever
        // children are already present.
        this.userService.getComponentSpace().sync();
    } catch (Exception x) { x.printStackTrace(); }

    // The model is stored in a field before the commands exist, because Selection and every
    // command read rows through it.
    model = new UserModel();
    BTable table = new BTable(model);
    table.setMultipleSelection(false);
    table.setCellRenderer(new CellRenderer());
    // The custom selection keeps the Edit and Delete buttons in step with the selected row.
    table.setSelection(new Selection());
    table.setController(new Controller());

    // wrap the table in a title pane
    BTitlePane titlePane = BTitlePane.makePane("User Manager", table, "users");

    // command buttons
    BFlowPane buttons = new BFlowPane();
    buttons.setAlign(BHalign.center);
    // Each command is kept in a field as it is wrapped in a button, so Selection and Controller
    // can enable or invoke it later.
    buttons.add(null, new BButton(addUser     = new AddUser(this)));
    buttons.add(null, new BButton(editUser    = new EditUser(this)));
    buttons.add(null, new BButton(deleteUser  = new DeleteUser(this)));

    // layout
    BEdgePane layout = new BEdgePane();
    layout.setCenter(titlePane);
    layout.setBottom(new BBorderPane(buttons, BInsets.make(5, 0, 0, 0)));

    // set view content to the layout pane
    setContent(layout);

    // disable the edit and delete buttons until a user is selected in the table
    editUser.setEnabled(false);
    deleteUser.setEnabled(false);
  }

////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////

  class UserModel extends TableModel
  {
    UserModel()
    {
      // The column order must match the switch cases in getValueAt: 0 name, 1 perm, 2 prov.
      cols = new String[]{"Username", "Group Permissions", "Provisioning Permissions"};
    }

    public int getColumnCount() { return cols.length; }
    /**
     * The row count is fetched again from the service on every call. A row index is therefore
     * valid only until the service's children change.
     */
    public int getRowCount() { return children().length; }
    public String getColumnName(int col) { return cols[col]; }
    public BImage getRowIcon(int row) { return userImage; }

    /**
     * Row numbers map directly to positions in the service's child array, so rows follow the child
     * order.
     */
    BSoxVirtualComponent child(int row) { return children()[row]; }

    /**
     * Column 1 returns the raw `perm` value, which CellRenderer casts to BInteger. Column 2 turns
     * the integer `prov` slot into display text through BProvPermissionsFE. Any other column gives
     * an empty string.
     */
    public Object getValueAt(int row, int col)
    {
      BSoxVirtualComponent child = child(row);
      // sync
      child.lease();
      switch(col)
      {
        case 0: return child.getName();
        case 1: return child.get("perm");
        case 2: return BProvPermissionsFE.toDisplay(((BInteger)child.get("prov")).getInt());
      }
      return "";
    }

    BSoxVirtualComponent[] children()
    {
      return BTeltariaUserManager.this.userService.getChildren(BSoxVirtualComponent.class);
    }

    String[] cols;
    BImage userImage = BImage.make(BIcon.std("user.png"));


  }

////////////////////////////////////////////////////////////////
// CellRenderer
////////////////////////////////////////////////////////////////

  static class CellRenderer extends TableCellRenderer
  {
    /**
     * Sizes column 1 for four group boxes, each a square of cell height plus the width of a sample
     * string plus 10. Example: height 16 and text width 40 give (16 + 40 + 10) * 4 = 264.
     */
    public double getPreferredCellWidth(Cell cell)
    {
      if(cell.column == 1)
      {
        BFont font = getFont(cell);
        return (getCellHeight() + font.width("rwiRWIu") + 10) * 4;
      }
      return super.getPreferredCellWidth(cell);
    }

    /**
     * Columns other than 1 paint normally. Column 1 clears the background and then draws four
     * squares with text.
     */
    public void paintCell(Graphics g, Cell cell)
    {
      if(cell.column != 1)
      {
        super.paintCell(g, cell);
        return;
      }

      super.paintCellBackground(g, cell);

      double groupX = 0;
      double cellHeight = cell.height;

      // cell.value is the BInteger that getValueAt returns for column 1.
      int val = ((BInteger)cell.value).getInt();
      BFont cellFont = getFont(cell);


      // Uses the same per-group width as getPreferredCellWidth, so the four groups fit the
      // preferred width.
      double cellWidth = cellHeight + cellFont.width("rwiRWIu") + 10;

      // one box per group, each group's permissions held in one byte of val
      for(int i=0; i<4; i++)
      {
        g.setBrush(cell.selected ? selectBg : groupBg);
        g.fillRect(groupX, 0, cellHeight, cellHeight);

        String groupNo = "" + (i + 1);
        // Centres the group number horizontally inside its square, then shifts it by 1.
        double x = groupX + (cellHeight - cellFont.width(groupNo)) / 2 + 1;
        // Places the baseline so the text is centred vertically in the cell.
        double y = (cellHeight - cellFont.getHeight()) / 2 + cellFont.getAscent();

        g.setBrush(cell.selected ? BColor.white.toBrush() : groupFg);
        g.setFont(cellFont);
        g.drawString(groupNo, x, y);

        // Group i takes byte i of val, lowest byte first. Example: val 0x0302 gives 0x02 for group
        // 1, 0x03 for group 2 and 0 for groups 3 and 4.
        String perm = BGroupPermissionsFE.byteToDisplay((byte)((val >> (i*8)) & 0xff));
        // The permission text starts 3 units to the right of the square.
        x = groupX + cellHeight + 3;
        g.setBrush(cell.selected ? BColor.white : BColor.black);
        g.drawString(perm, x, y);

        groupX += cellWidth;
      }
    }

    /**
     * The grey brushes are for unselected cells; selectBg replaces the square's fill when the cell
     * is selected.
     */
    static final BBrush groupBg = BBrush.make("#ddd");
    static final BBrush groupFg = BBrush.make("#666");
    static final BBrush selectBg = BBrush.make("#4B4C83");

  }



  class Selection extends TableSelection
  {
    public void updateTable()
    {
      super.updateTable();
      int row = getRow();
      // Edit is enabled only for a row inside the model's current range, so a negative row from an
      // empty selection disables it.
      boolean enable = (row >= 0 && row < model.getRowCount());
      editUser.setEnabled(enable);
      // the first user cannot be deleted
      deleteUser.setEnabled(enable && (row != 0));
    }
  }

  class Controller extends TableController
  {
    protected void cellDoubleClicked(BMouseEvent event, int row, int col)
    {
      // A double-click outside any row is ignored. Otherwise Edit runs on the current selection,
      // not on the clicked row argument.
      if(row < 0) return;
      editUser.invoke();
    }
  }

////////////////////////////////////////////////////////////////
// Add
////////////////////////////////////////////////////////////////

  class AddUser extends Command
  {
    AddUser(BWidget owner)
    {
      super(owner, "Add User");
    }

    public CommandArtifact doInvoke() throws Exception
    {
      // defaults
      BUsernameAndDigest cred = new BUsernameAndDigest();
      // A new user starts with every group and provisioning permission byte at 0.
      BInteger perm = BInteger.make(0);
      BInteger prov = BInteger.make(0);

      // create an editor
      BUsernameAndDigestFE credFe = new BUsernameAndDigestFE();
      // The default struct has an empty username, so the editor shows an editable name field.
      credFe.loadValue(cred, getCurrentContext());
      credFe.setModified();

      BGroupPermissionsFE permFe = new BGroupPermissionsFE();
      permFe.loadValue(perm, getCurrentContext());

      BProvPermissionsFE provFe = new BProvPermissionsFE();
      provFe.loadValue(prov, getCurrentContext());

      BGridPane permissionsPane = new BGridPane(1);
      permissionsPane.setRowGap(0);
      permissionsPane.add(null, new BLabel("Permissions", boldFont));
      permissionsPane.add(null, permFe);

      BGridPane provPermPane = new BGridPane(1);
      provPermPane.setRowGap(0);
      provPermPane.add(null, new BLabel("Provisioning Permissions", boldFont));
      provPermPane.add(null, provFe);

      BGridPane fieldsPane = new BGridPane(1);
      fieldsPane.setHalign(BHalign.left);
      fieldsPane.setRowGap(10);

      // The 60-unit left inset indents the credential grid relative to the permission panes.
      fieldsPane.add(null, new BBorderPane(credFe, BInsets.make(0, 60, 0, 0)));
      fieldsPane.add(null, permissionsPane);
      fieldsPane.add(null, provPermPane);

      BBorderPane pane = new BBorderPane(fieldsPane);

      // reopen the dialog until the values are saved or it is cancelled
      while(BDialog.OK == BDialog.open(getOwner(), getLabel(), pane, BDialog.OK_CANCEL))
      {
        try
        {
          cred = (BUsernameAndDigest)credFe.saveValue();
          String userName = cred.getUsername();
          BBlob digest = cred.getDigest();

          perm = (BInteger)permFe.saveValue();
          prov = (BInteger)provFe.saveValue();

          // The component is created from its type name through the client. A null result becomes
          // an exception, so the error dialog appears and the dialog reopens.
          BSoxClient client = userService.getSoxClient();
          String qName = "sys::User";
          BSoxVirtualComponent newComp = (BSoxVirtualComponent)client.invoke(
                      BSoxClient.createSoxComp, BString.make(qName));
          if (newComp == null)
            throw new Exception("Can't create user component");

          // Name, parent id and slots are all set before addSoxCompp is invoked on the client with
          // the new component.
          newComp.setComponentName(userName);
          newComp.setParentId(userService.getTeltariaCompId());
          newComp.set("cred", digest);
          newComp.set("perm", perm);
          newComp.set("prov", prov);
          client.invoke(BSoxClient.addSoxCompp, newComp);

          // Reloads the service's slots so that children() includes the new user before the table
          // refreshes.
          userService.loadSlots();

            model.updateTable();

          break;
        }
        catch(Exception e)
        {
          BDialog.error(getOwner(), getLabel(), "Cannot add user", e);
        }
      }

      return null;
    }
  }


////////////////////////////////////////////////////////////////
// Edit
////////////////////////////////////////////////////////////////

  class EditUser extends Command
  {
    EditUser(BWidget owner)
    {
      super(owner, "Edit User");
    }

    public CommandArtifact doInvoke() throws Exception
    {
      // Relies on a valid selected row. The Edit button is enabled only when one exists.
      int row = model.getSelection().getRow();
      BSoxVirtualComponent comp = model.child(row);

      String userName = comp.getPropertyInParent().getName();
      // The struct holds only the name, with an empty digest, so the editor shows the name
      // read-only and blank password fields.
      BUsernameAndDigest cred = new BUsernameAndDigest(userName);

      BInteger perm = (BInteger)comp.get("perm");
      BInteger prov = (BInteger)comp.get("prov");

      // create an editor
      BUsernameAndDigestFE credFe = new BUsernameAndDigestFE();
      credFe.loadValue(cred, getCurrentContext());
      credFe.setModified();

      BGroupPermissionsFE permFe = new BGroupPermissionsFE();
      permFe.loadValue(perm, getCurrentContext());

      BProvPermissionsFE provFe = new BProvPermissionsFE();
      provFe.loadValue(prov, getCurrentContext());

      BGridPane permissionsPane = new BGridPane(1);
      permissionsPane.setRowGap(0);
      permissionsPane.add(null, new BLabel("Permissions", boldFont));
      permissionsPane.add(null, permFe);

      BGridPane provPermPane = new BGridPane(1);
      provPermPane.setRowGap(0);
      provPermPane.add(null, new BLabel("Provisioning Permissons", boldFont));
      provPermPane.add(null, provFe);

      BGridPane fieldsPane = new BGridPane(1);
      fieldsPane.setHalign(BHalign.left);
      fieldsPane.setRowGap(10);
      fieldsPane.add(null, new BBorderPane(credFe, BInsets.make(0, 60, 0, 0)));
      fieldsPane.add(null, permissionsPane);
      fieldsPane.add(null, provPermPane);

      BBorderPane pane = new BBorderPane(fieldsPane);

      // reopen the dialog until the values are saved or it is cancelled
      while(BDialog.OK == BDialog.open(getOwner(), getLabel(), pane, BDialog.OK_CANCEL))
      {
        try
        {
          cred = (BUsernameAndDigest)credFe.saveValue();
          perm = (BInteger)permFe.saveValue();
          prov = (BInteger)provFe.saveValue();

          // Only the digest is written back. The component keeps its existing name, because the
          // editor does not allow the name to be changed here.
          comp.set("cred", cred.getDigest());
          comp.set("perm", perm);
          comp.set("prov", prov);

          model.updateTable();
          break;
        }
        catch(Exception e)
        {
          BDialog.error(getOwner(), getLabel(), "Can not add user", e);
        }
      }
      return null;
    }
  }


////////////////////////////////////////////////////////////////
// Delete
////////////////////////////////////////////////////////////////

  class DeleteUser extends Command
  {
    DeleteUser(BWidget owner)
    {
      super(owner, "Delete User");
    }

    public CommandArtifact doInvoke() throws Exception
    {
      if(BDialog.confirm(this.getOwner(), getLabel(), getLabel() + '?') == BDialog.YES)
      {
        // The row is read after the confirmation, so it is whatever is selected when Yes is
        // pressed.
        int row = model.getSelection().getRow();
        BSoxVirtualComponent comp = model.child(row);

        // Removes the user's slot from the service, then updates the table so its row and the
        // selection go.
        userService.remove(comp.getPropertyInParent());
        model.updateTable();
      }
      return null;
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  BSoxVirtualComponent userService;
  UserModel model;
  Command addUser;
  Command editUser;
  Command deleteUser;

  /**
   * One bold font, taken from the widget theme, is shared by the labels in every dialog.
   */
  static BFont boldFont = Theme.widget().getBoldText();

}
