// Plain stand-in for the Niagara host (not the real API): a node of the navigation tree.
package javax.baja.nav;

import javax.baja.naming.BOrd;

public interface BINavNode
{
  String getNavName();
  BOrd getNavOrd();
  BINavNode getNavParent();
  BINavNode[] getNavChildren();
}
