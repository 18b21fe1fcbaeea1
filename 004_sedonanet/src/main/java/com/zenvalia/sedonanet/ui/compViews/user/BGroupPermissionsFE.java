/*
 * Field editor for an int that packs four 8-bit permission bytes, one per group, with group 1 in
 * the lowest byte. The editor row shows the text from toDisplay beside an edit button, doLoadValue
 * unpacks the BInteger into perm, and doSaveValue packs perm back into a BInteger. doEditPressed
 * opens a modal table over a PermissionsModel that holds a working copy of perm.
 * PermissionsController flips bits on click, PermissionsCellRenderer draws the checks, and the
 * Clear All and Set All commands overwrite the copy. Only OK copies the model back into the editor
 * and marks it modified.
 */
package com.zenvalia.sedonanet.ui.compViews.user;

import com.tridium.ui.theme.Theme;
import com.tridium.workbench.fieldeditors.BDialogFE;

import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.BSize;
import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableHeaderRenderer;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.util.BAuxWidget;
import javax.baja.workbench.CannotSaveException;

@NiagaraType
public class BGroupPermissionsFE
  extends BDialogFE
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGroupPermissionsFE.class);


////////////////////////////////////////////////////////////////
// Manifest
////////////////////////////////////////////////////////////////

  public BGroupPermissionsFE()
  {
    BFlowPane flowPane = new BFlowPane();

    // The label is kept in a field so that updateText can rewrite it after each load or dialog
    // edit.
    label = new BLabel();
    flowPane.add(null, label);
    flowPane.add(null, getEditButton());

    setContent(flowPane);
  }

////////////////////////////////////////////////////////////////
// BDialogFE Overrides
////////////////////////////////////////////////////////////////

  protected void doSetReadonly(boolean b)
  {
    // A read-only editor hides the button, so the dialog cannot be opened and perm cannot change.
    getEditButton().setVisible(!b);
  }

  protected void doLoadValue(BObject obj, Context cx)
  {
    // Casts without a check, so the loaded value must be a BInteger.
    perm = ((BInteger)obj).getInt();
    updateText();
  }

  protected BObject doSaveValue(BObject oldVal, Context cx)
    throws CannotSaveException
  {
    // Returns perm whether or not the dialog was used, so an unedited value saves unchanged.
    return BInteger.make(perm);
  }

  void updateText()
  {
    label.setText(toDisplay(perm));
  }

  /**
   * Walks the bytes from low to high and labels each with its group number. For example, perm
   * 0x0103 gives byte 1 = 0x03 and byte 2 = 0x01, so the result is "1=rw, 2=r, 3=, 4=".
   */
  public static String toDisplay(int perm)
  {
    StringBuffer r = new StringBuffer();
    byte p;

    p = (byte)(perm & 0xff);
    r.append("1=").append(byteToDisplay(p)).append(", ");

    p = (byte)((perm >> 8) & 0xff);
    r.append("2=").append(byteToDisplay(p)).append(", ");

    p = (byte)((perm >> 16) & 0xff);
    r.append("3=").append(byteToDisplay(p)).append(", ");

    p = (byte)((perm >> 24) & 0xff);
    r.append("4=").append(byteToDisplay(p));

    return r.toString();
  }

  /**
   * Appends one letter per set bit from 0x01 to 0x40, lowest bit first, so 0x1b becomes "rwRW".
   * Bit 0x80 has no letter.
   */
  public static String byteToDisplay(byte perm)
  {
    StringBuffer r = new StringBuffer();

    if ((perm & 0x01) > 0) r.append("r");
    if ((perm & 0x02) > 0) r.append("w");
    if ((perm & 0x04) > 0) r.append("i");
    if ((perm & 0x08) > 0) r.append("R");
    if ((perm & 0x10) > 0) r.append("W");
    if ((perm & 0x20) > 0) r.append("I");
    if ((perm & 0x40) > 0) r.append("u");

    return r.toString();
  }

  /**
   * Reports whether subPerm is also forced by a higher bit in the same byte, using the same rules
   * PermissionsController applies. For example, isImplied(0x11, 0x01) is true because 0x10 is set.
   * Any subPerm other than 0x01, 0x02, 0x04 and 0x08 returns false.
   */
  public static boolean isImplied(int perm, int subPerm)
  {
    if (subPerm == 0x01)
    {
      if ((perm & 0x02) > 0) return true;
      if ((perm & 0x08) > 0) return true;
      if ((perm & 0x10) > 0) return true;
      return false;
    }
    else if (subPerm == 0x02)
    {
      if ((perm & 0x10) > 0) return true;
      return false;
    }
    else if (subPerm == 0x04)
    {
      if ((perm & 0x20) > 0) return true;
      return false;
    }
    else if (subPerm == 0x08)
    {
      if ((perm & 0x10) > 0) return true;
      return false;
    }

    return false;
  }

  public void doEditPressed()
  {
    // The model holds its own copy, so clicks and the Clear All or Set All commands leave the
    // editor's perm untouched until OK.
    PermissionsModel m = new PermissionsModel(perm);
    BTable table = new BTable(m);
    table.setOptionsButtonVisible(false);
    table.setCellRenderer(new PermissionsCellRenderer());
    table.setHeaderRenderer(new PermissionsHeaderRenderer());
    table.setController(new PermissionsController());

    BEdgePane edgePane = new BEdgePane();
    // The auxiliary header sits above the table's own column header and adds the group captions.
    edgePane.setTop(new BAuxWidget(new TableHeader(table)));
    edgePane.setCenter(table);

    BBorderPane content = new BBorderPane(edgePane, BBorder.inset, BInsets.DEFAULT);

    BButton clearAllButton = new BButton(new ClearAllPerm(this, m));
    BButton setAllButton = new BButton(new SetAllPerm(this, m));

    clearAllButton.setButtonStyle(BButtonStyle.toolBar);
    setAllButton.setButtonStyle(BButtonStyle.toolBar);

    BGridPane pane = new BGridPane(2);
    pane.setHalign(BHalign.right);
    pane.setColumnGap(5.0);
    pane.add(null, clearAllButton);
    pane.add(null, setAllButton);

    BEdgePane contentAndButtons = new BEdgePane();
    contentAndButtons.setCenter(content);
    contentAndButtons.setBottom(new BBorderPane(pane, BInsets.make(5, 0, 0, 0)));
    BBorderPane dialogContent = new BBorderPane(contentAndButtons);

    // Blocks until the dialog closes. Cancel leaves perm unchanged.
    int result = BDialog.open(this, "Permissions", dialogContent, BDialog.OK_CANCEL);

    if(result == BDialog.OK)
    {
      perm = m.perm;
      updateText();
      setModified();
    }
  }


  static class PermissionsCellRenderer
    extends TableCellRenderer
  {
    /**
     * Column 0 holds the group names and keeps the default width. The seven check columns share
     * one fixed width.
     */
    public double getPreferredCellWidth(Cell c)
    {
      if (c.column == 0) return super.getPreferredCellWidth(c);
      else return prefWidth(c);
    }

    double prefWidth(Cell c)
    {
      // The width is computed once, on first use, and cached. It is the widest of the three header
      // words plus 15.
      if (prefWidth < 0)
      {
        BFont font = getFont(c);
        prefWidth = font.width(TAB_READ);
        prefWidth = Math.max(prefWidth, font.width(TAB_WRITE));
        prefWidth = Math.max(prefWidth, font.width(TAB_INVOKE));
        prefWidth += 15;
      }

      return prefWidth;
    }

    public void paintCell(Graphics g, Cell c)
    {
      if (c.column == 0)
      {
        super.paintCell(g, c);
        return;
      }

      PermissionsModel pModel = (PermissionsModel)getTable().getModel();
      int perm = pModel.perm;
      // Each row is one group byte, so row 2 reads bits 16 to 23.
      int permByte = (perm >> (c.row * 8)) & 0xff;

      BImage image = null;

      switch (c.column)
      {
        case 1:
          // A bit that is also forced by a higher bit is drawn grey, and a bit set on its own is
          // drawn green. For example, in byte 0x1b the 0x01 check is grey because 0x10 is set.
          if ((permByte & 0x01) > 0) image = (isImplied(permByte, 0x01))?checkGrey:checkGreen;
          break;

        case 2:
          if ((permByte & 0x02) > 0) image = (isImplied(permByte, 0x02))?checkGrey:checkGreen;
          break;

        case 3:
          if ((permByte & 0x04) > 0) image = (isImplied(permByte, 0x04))?checkGrey:checkGreen;
          break;

        case 4:
          if ((permByte & 0x08) > 0) image = (isImplied(permByte, 0x08))?checkGrey:checkGreen;
          break;

        case 5:
          // No bit implies 0x10, 0x20 or 0x40, so these columns only ever show a green check.
          if ((permByte & 0x10) > 0) image = checkGreen;
          break;

        case 6:
          if ((permByte & 0x20) > 0) image = checkGreen;
          break;

        case 7:
          if ((permByte & 0x40) > 0) image = checkGreen;
          break;

      }

      // Centres the image on the assumption that it is 16 by 16 pixels.
      if (image != null) g.drawImage(image, (c.width - 16) / 2, (c.height - 16) / 2);
    }

    protected void paintCellBackground(Graphics g, Cell c)
    {
      // Clearing the flag before the default background is painted means selected rows are never
      // highlighted.
      c.selected = false;
      super.paintCellBackground(g, c);
    }

    double prefWidth = -1.0;

    static final String TAB_READ = "Read";
    static final String TAB_WRITE = "Write";
    static final String TAB_INVOKE = "Invoke";

    static final BImage checkGrey = BImage.make("module://ontrolSedonanet/rc/checkGrey.png");
    static final BImage checkGreen = BImage.make("module://ontrolSedonanet/rc/checkGreen.png");
  }


  static class PermissionsHeaderRenderer
    extends TableHeaderRenderer
  {
    public void paintHeader(Graphics g, Header h)
    {
      // The default header is drawn first, then the caption text is drawn on top of it. Columns 4
      // to 6 reuse the Read, Write and Invoke words beneath the second group band.
      super.paintHeader(g, h);
      switch (h.column)
      {
        case 1: text(g, TAB_READ, h); break;
        case 2: text(g, TAB_WRITE, h); break;
        case 3: text(g, TAB_INVOKE, h); break;
        case 4: text(g, TAB_READ, h); break;
        case 5: text(g, TAB_WRITE, h); break;
        case 6: text(g, TAB_INVOKE, h); break;
        case 7: text(g, TAB_USER, h); break;
      }
    }

    void text(Graphics g, String text, Header h)
    {
      BFont font = g.getFont();

      // Centres the text horizontally, and vertically by placing the baseline at the centred box
      // top plus the ascent.
      double x = (h.width - font.width(text)) / 2;
      double y = (h.height - font.getHeight()) / 2 + font.getAscent();
      g.drawString(text, x, y);
    }


    static final String TAB_READ = "Read";
    static final String TAB_WRITE = "Write";
    static final String TAB_INVOKE = "Invoke";
    static final String TAB_USER = "User";
  }


  static class PermissionsController
    extends TableController
  {
    protected void cellPressed(BMouseEvent e, int row, int col)
    {
      // Ignores header or out-of-range presses and the group-name column.
      if ((row < 0) || (col < 1) || (col > 7)) return;

      PermissionsModel m = (PermissionsModel)getTable().getModel();
      int perm = m.perm;
      int permByte = (perm >> (row * 8)) & 0xff;

      // Each column from 1 to 7 toggles one bit, from 0x01 up to 0x40.
      switch (col)
      {
        case 1: permByte ^= 0x01; break;
        case 2: permByte ^= 0x02; break;
        case 3: permByte ^= 0x04; break;
        case 4: permByte ^= 0x08; break;
        case 5: permByte ^= 0x10; break;
        case 6: permByte ^= 0x20; break;
        case 7: permByte ^= 0x40; break;
      }

      // Clears the target byte from perm before the edited byte is ORed back in.
      switch (row)
      {
        case 0: perm = perm & 0xffffff00;
          break;
        case 1: perm = perm & 0xffff00ff;
          break;
        case 2: perm = perm & 0xff00ffff;
          break;
        case 3: perm = perm & 0x00ffffff;
          break;
      }

      // Adds the bits each higher permission needs. 0x02 and 0x08 need 0x01, 0x10 needs 0x0b
      // (0x01, 0x02 and 0x08), and 0x20 needs 0x04. For example, clicking column 5 on an empty
      // byte gives 0x10 | 0x0b = 0x1b. Because this runs after the toggle, clearing an implied bit
      // has no effect while the implying bit is still set.
      if ((permByte & 0x02) > 0) permByte = permByte | 0x01;
      if ((permByte & 0x08) > 0) permByte = permByte | 0x01;
      if ((permByte & 0x10) > 0) permByte = permByte | 0x0b;
      if ((permByte & 0x20) > 0) permByte = permByte | 0x04;

      perm = perm | (permByte << (row * 8));

      m.perm = perm;
      // Repaints the table so the new checks show.
      m.updateTable();
    }
  }


  static class PermissionsModel
    extends TableModel
  {
    public PermissionsModel(int perm)
    {
      this.perm = perm;
    }

    /**
     * Column 0 holds the group names and columns 1 to 7 hold one bit each. The four rows are the
     * four bytes of perm.
     */
    public int getColumnCount()
    {
      return 8;
    }

    public int getRowCount()
    {
      return 4;
    }

    public String getColumnName(int col)
    {
      switch (col)
      {
        case 0:
          return "Groups";
      }
      return "";
    }

    public Object getValueAt(int row, int col)
    {
      switch (col)
      {
        case 0:
          return "Group " + (row + 1);
      }

      return "";
    }

    /**
     * The working value that the controller, the commands and the renderer all read and write.
     * doEditPressed reads it after OK.
     */
    int perm;

  }

  static class ClearAllPerm
    extends Command
  {
    ClearAllPerm(BWidget owner, PermissionsModel model)
    {
      super(owner, "Clear All");
      this.model = model;
    }

    public CommandArtifact doInvoke()
    {
      model.perm = 0;
      model.updateTable();
      return null;
    }

    PermissionsModel model;
  }

  static class SetAllPerm
    extends Command
  {
    SetAllPerm(BWidget owner, PermissionsModel model)
    {
      super(owner, "Set All");
      this.model = model;
    }

    public CommandArtifact doInvoke()
    {
      // Sets every bit, including 0x80 in each byte, which no column shows.
      model.perm = 0xffffffff;
      model.updateTable();
      return null;
    }

    PermissionsModel model;
  }


  static class TableHeader
    extends BAuxWidget.Support
  {
    public TableHeader(BTable table)
    {
      this.table = table;
    }

    public BSize getPreferredSize()
    {
      // The height fits one line of bold text plus 6. The width of 100 is only a preference.
      return BSize.make(100.0, boldFont.getHeight() + 6);
    }

    public void paint(Graphics g, double w, double h)
    {
      g.setBrush(Theme.widget().getControlShadow());
      g.fillRect(0, 0, w, h);

      // c1 is the right edge of the group-name column, and c2 follows check columns 1 to 3. These
      // edges split the band into a first caption over columns 1 to 3 and a second caption over
      // the remaining columns.
      double c1 = table.getCellWidth(0);
      double c2 = c1 + table.getCellWidth(1) + table.getCellWidth(2) + table.getCellWidth(3);
      g.setBrush(BColor.black);

      g.strokeLine(0, 0, w, 0);
      g.strokeLine(0, 0, 0, h);

      g.strokeLine(w - 1, 0, w - 1, h);

      g.strokeLine(c1, 0, c1, h);
      g.strokeLine(c2, 0, c2, h);

      g.setBrush(BColor.white);

      g.setFont(boldFont);
      // Centres "Operator" between c1 and c2, and centres "Admin" between c2 and the right edge on
      // the same baseline.
      double x = c1 + (c2 - c1 - boldFont.width("Operator")) / 2;
      double y = (h - boldFont.getHeight()) / 2 + boldFont.getAscent();
      g.drawString("Operator", x, y);

      x = c2 + (w - c2 - boldFont.width("Admin")) / 2;
      g.drawString("Admin", x, y);
    }

    private BTable table;
  }


  static final BFont boldFont = Theme.widget().getBoldText();

  int perm;
  BLabel label;
}
