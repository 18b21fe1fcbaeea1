// Plain stand-in for the Niagara host (Workbench): a tree of nav nodes under a root, with expanded nodes and a selection.
// setSelectedObject() is the user selecting a node: it fires selectionModified.
package javax.baja.workbench.nav.tree;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.baja.nav.BINavNode;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.transfer.BTransferWidget;

public class BNavTree extends BTransferWidget
{
  public static final Topic selectionModified = newTopic(0, null);

  public static final Type TYPE = Sys.loadType(BNavTree.class);
  public Type getType() { return TYPE; }

  public BNavTree() {}

  public BNavTree(BINavNode root)
  {
    this.root = root;
    expanded.add(root);
  }

  public BINavNode getRootNode() { return root; }
  public NavTreeModel getModel() { return model; }

  public boolean isExpanded(BINavNode node) { return expanded.contains(node); }
  public BINavNode[] getExpandedNodes() { return expanded.toArray(new BINavNode[0]); }

  public void setExpanded(NavTreeNode node, boolean expand) { setExpanded(node.getNavNode(), expand); }

  public void setExpanded(BINavNode node, boolean expand)
  {
    if (expand) expanded.add(node);
    else expanded.remove(node);
  }

  /** Expands every node from the root down to the node's parent. */
  public void expandToNavNode(BINavNode node)
  {
    BObject o = (BObject)node;
    while (o instanceof BComplex)
    {
      BComplex p = ((BComplex)o).getParent();
      if (p instanceof BINavNode) expanded.add((BINavNode)p);
      if (p == root) break;
      o = p;
    }
  }

  /** Resolves the ord against the base, expands to the node and selects it. */
  public void expandToOrd(BObject base, BOrd ord)
  {
    BObject o = ord.get(base);
    if (!(o instanceof BINavNode)) return;
    expandToNavNode((BINavNode)o);
    setSelectedObject(o);
  }

  public BObject getSelectedObject() { BObject[] s = getSelectedObjects(); return s.length == 0 ? null : s[0]; }

  public void setSelectedObject(BObject o)
  {
    setSelectedObjects(o == null ? new BObject[0] : new BObject[] { o });
    fire(selectionModified, null, null);
  }

  private BINavNode root;
  private final NavTreeModel model = new NavTreeModel(this);
  private final Set<BINavNode> expanded = new LinkedHashSet<>();
}
