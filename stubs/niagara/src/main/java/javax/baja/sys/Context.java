// Plain stand-in for the Niagara host (not the real API): call context (user, facets).
package javax.baja.sys;

import javax.baja.user.BUser;

public interface Context
{
  Context NULL = new BasicContext();

  default BUser getUser() { return null; }
  default BFacets getFacets() { return BFacets.DEFAULT; }
  default BObject getFacet(String name) { return getFacets().get(name); }
}
