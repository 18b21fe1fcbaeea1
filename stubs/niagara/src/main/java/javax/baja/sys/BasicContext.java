// Plain stand-in for the Niagara host (not the real API): a context carrying a user and facets.
package javax.baja.sys;

import javax.baja.user.BUser;

public class BasicContext implements Context
{
  public BasicContext() {}
  public BasicContext(BUser user) { this.user = user; }
  public BasicContext(BUser user, BFacets facets) { this.user = user; this.facets = facets; }

  public BUser getUser() { return user; }
  public BFacets getFacets() { return facets == null ? BFacets.DEFAULT : facets; }

  private BUser user;
  private BFacets facets;
}
