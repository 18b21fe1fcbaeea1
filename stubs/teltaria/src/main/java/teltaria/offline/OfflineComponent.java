// Small working replacement for the Teltaria toolkit: a component of an offline app (id, name, type, parent, children, slot values).
package teltaria.offline;

import java.util.ArrayList;

import teltaria.Component;
import teltaria.Slot;
import teltaria.Type;
import teltaria.Value;

public class OfflineComponent extends Component
{
  /** A component with its slots at their defaults; it gets an id when added to an app. */
  public OfflineComponent(Type type, String name)
  {
    if (type == null || type.isPrimitive()) throw new IllegalArgumentException("not a component type: " + type);
    this.type = type;
    this.name = name;
    values = new Value[type.slots.length];
    for (Slot s : type.slots) values[s.id] = s.def();
  }

  public Value get(Slot slot) { return values[slot.id]; }

  public void set(Slot slot, Value v)
  {
    if (slot.isAction()) throw new IllegalArgumentException("cannot set action " + slot);
    values[slot.id] = v;
  }

  public OfflineComponent[] getChildren() { return kids.toArray(new OfflineComponent[0]); }

  /** Child by name, or null. */
  public OfflineComponent child(String name)
  {
    for (OfflineComponent c : kids) if (c.name.equals(name)) return c;
    return null;
  }

  /** "/" for the app, "/a/b" below it. */
  public String path()
  {
    if (parent == null) return "/";
    String p = parent.path();
    return (p.equals("/") ? "" : p) + "/" + name;
  }

  public String toString() { return path() + " [" + id + " " + type + "]"; }

  public int id = -1;
  public String name;
  public OfflineComponent parent;
  final ArrayList<OfflineComponent> kids = new ArrayList<OfflineComponent>();
  final Value[] values;
}
