// Plain stand-in for the Niagara host (Workbench): a node of a nav tree.
package javax.baja.workbench.nav.tree;

import javax.baja.nav.BINavNode;

public class NavTreeNode
{
  NavTreeNode(BNavTree tree, BINavNode node) { this.tree = tree; this.node = node; }

  public BINavNode getNavNode() { return node; }
  public boolean isExpanded() { return tree.isExpanded(node); }
  public String toString() { return String.valueOf(node); }

  private final BNavTree tree;
  private final BINavNode node;
}
