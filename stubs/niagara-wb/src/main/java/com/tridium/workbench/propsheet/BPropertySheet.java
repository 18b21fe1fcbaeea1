// Plain stand-in for the Niagara host (Workbench): the property sheet view of a component: a label and a field editor (named after
// the property) for each visible property that is not a component, the editor made by BWbFieldEditor.makeFor with the
// property's slot facets. Save sets the value of each modified editor on the component.
package com.tridium.workbench.propsheet;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbComponentView;

public class BPropertySheet extends BWbComponentView
{
  public static final Type TYPE = Sys.loadType(BPropertySheet.class);
  public Type getType() { return TYPE; }

  protected void doLoadValue(BObject value, Context cx)
  {
    BComponent c = (BComponent)value;
    BGridPane grid = new BGridPane(2);
    editors.clear();
    for (Property p : c.getPropertiesArray())
    {
      if (Flags.isHidden(c, p) || c.get(p) instanceof BComponent) continue;
      BWbFieldEditor fe = BWbFieldEditor.makeFor(c.get(p), c.getSlotFacets(p));
      fe.setReadonly(Flags.isReadonly(c, p));
      linkTo(fe, BWbFieldEditor.pluginModified, setModified);
      grid.add(p.getName() + "Label", new BLabel(p.getName()));
      grid.add(p.getName() + "Editor", fe);
      editors.put(p, fe);
    }
    setContent(grid);
  }

  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    for (Map.Entry<Property, BWbFieldEditor> e : editors.entrySet())
      if (e.getValue().isModified()) ((BComponent)value).set(e.getKey(), (BValue)e.getValue().saveValue(), cx);
    return value;
  }

  private final Map<Property, BWbFieldEditor> editors = new LinkedHashMap<>();
}
