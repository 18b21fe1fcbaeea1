// Plain stand-in for the Niagara host (Workbench): the widgets selected in a Px editor.
package javax.baja.px.editor;

import java.util.ArrayList;
import java.util.List;

import javax.baja.ui.BWidget;

public class PxSelection
{
  public synchronized BWidget[] getWidgets() { return widgets.toArray(new BWidget[0]); }
  public synchronized boolean isSelected(BWidget w) { return widgets.contains(w); }
  public synchronized int size() { return widgets.size(); }
  public synchronized void select(BWidget w) { if (w != null && !widgets.contains(w)) widgets.add(w); }
  public synchronized void deselect(BWidget w) { widgets.remove(w); }
  public synchronized void deselectAll() { widgets.clear(); }

  private final List<BWidget> widgets = new ArrayList<>();
}
