// Plain stand-in for the Niagara host (Workbench): a chooser of a component slot under a root. select(component, slot) is the user's choice
// (refused unless both filters accept it); getPathOrd() is the chosen slot's ord, or null.
package com.tridium.workbench.ord;

import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BComponentChooser extends BWidget
{
  public static final Type TYPE = Sys.loadType(BComponentChooser.class);
  public Type getType() { return TYPE; }

  public BComponentChooser() {}

  public BComponentChooser(BComponent root, SlotPath initialPath, RefFilter displayFilter, RefFilter selectFilter)
  {
    this.root = root;
    this.initialPath = initialPath;
    this.displayFilter = displayFilter;
    this.selectFilter = selectFilter;
  }

  public BComponent getRoot() { return root; }
  public SlotPath getInitialPath() { return initialPath; }
  public RefFilter getDisplayFilter() { return displayFilter; }
  public RefFilter getSelectFilter() { return selectFilter; }

  /** The user's choice of a slot of a component; false (and nothing chosen) when refused. */
  public boolean select(BComponent component, Slot slot)
  {
    if (displayFilter != null && !displayFilter.accept(component, slot)) return false;
    if (selectFilter != null && !selectFilter.accept(component, slot)) return false;
    selected = component;
    selectedSlot = slot;
    return true;
  }

  public BComponent getSelectedComponent() { return selected; }
  public Slot getSelectedSlot() { return selectedSlot; }

  /** "slot:/a/b|slot:name" of the chosen slot (the path from the root's space, or from the root). */
  public BOrd getPathOrd()
  {
    if (selected == null || selectedSlot == null) return null;
    String path;
    if (selected.isMounted() && selected.getSlotPathOrd() != null) path = selected.getSlotPathOrd().toString();
    else
    {
      List<String> names = new ArrayList<>();
      for (BComplex c = selected; c != null; c = c.getParent())
      {
        if (c.getName() != null) names.add(0, c.getName());
        if (c == root) break;
      }
      path = "slot:/" + String.join("/", names);
    }
    return BOrd.make(path + "|slot:" + selectedSlot.getName());
  }

  private BComponent root;
  private SlotPath initialPath;
  private RefFilter displayFilter;
  private RefFilter selectFilter;
  private BComponent selected;
  private Slot selectedSlot;
}
