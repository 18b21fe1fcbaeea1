// Plain stand-in for the Niagara host (Workbench): the roots of a nav tree.
package javax.baja.workbench.nav.tree;

public class NavTreeModel
{
  NavTreeModel(BNavTree tree) { this.tree = tree; }

  public int getRootCount() { return 1; }
  public NavTreeNode getRoot(int index) { return new NavTreeNode(tree, tree.getRootNode()); }
  public NavTreeNode makeNode(javax.baja.nav.BINavNode node) { return new NavTreeNode(tree, node); }

  private final BNavTree tree;
}
