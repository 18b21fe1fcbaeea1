// Plain stand-in for the Niagara host (Workbench): tabs, each a BLabelPane child. setSelectedIndex() is the user selecting a tab: it calls
// selectionModified(tab).
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BTabbedPane extends BWidget
{
  public static final Type TYPE = Sys.loadType(BTabbedPane.class);
  public Type getType() { return TYPE; }

  public BTabbedPane() {}

  public BLabelPane addPane(String text, BWidget content)
  {
    BLabelPane tab = new BLabelPane(text, content);
    add(null, tab);
    if (selected < 0) selected = 0;
    return tab;
  }

  public BLabelPane[] getLabelPanes() { return getChildren(BLabelPane.class); }
  public int getTabCount() { return getLabelPanes().length; }
  public BLabelPane getLabelPane(int index) { BLabelPane[] p = getLabelPanes(); return index >= 0 && index < p.length ? p[index] : null; }

  public int getSelectedIndex() { return selected < getTabCount() ? selected : -1; }
  public BLabelPane getSelectedLabelPane() { return getLabelPane(getSelectedIndex()); }

  public void setSelectedIndex(int index)
  {
    BLabelPane tab = getLabelPane(index);
    if (tab == null) return;
    selected = index;
    selectionModified(tab);
  }

  /** Called when the user selects a tab. */
  protected void selectionModified(BLabelPane tab) {}

  private int selected = -1;
}
