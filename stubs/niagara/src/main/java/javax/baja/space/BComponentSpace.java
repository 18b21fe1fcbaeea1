// Plain stand-in for the Niagara host (not the real API): a tree of components under one root.
package javax.baja.space;

import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.util.LexiconText;

public class BComponentSpace extends BObject
{
  public BComponentSpace(String name, LexiconText displayName, BOrd ordInSession)
  {
    this.name = name;
    this.displayName = displayName;
    this.ord = ordInSession;
  }

  public String getName() { return name; }
  public String getDisplayName() { return displayName == null ? name : displayName.getText(); }
  public BOrd getOrdInSession() { return ord; }

  public BComponent getRootComponent() { return root; }

  public void setRootComponent(BComponent root)
  {
    this.root = root;
    root.mountInSpace(this);
  }

  /** Every component of the space, root first, depth first. */
  public BComponent[] getAllComponents()
  {
    List<BComponent> l = new ArrayList<>();
    if (root != null) collect(root, l);
    return l.toArray(new BComponent[0]);
  }

  private static void collect(BComponent c, List<BComponent> l)
  {
    l.add(c);
    for (BComponent k : c.getChildComponents()) collect(k, l);
  }

  /** Nothing to fetch: the space is local. */
  public void sync() throws Exception {}

  private final String name;
  private final LexiconText displayName;
  private final BOrd ord;
  private BComponent root;
}
