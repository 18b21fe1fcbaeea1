// Plain stand-in for the Niagara host (Workbench): the agent that builds the popup menu of a nav node. makeMenuFor(owner, target) is the
// host's right click: it uses the first nav menu agent among the target's agents.
package javax.baja.workbench.nav.menu;

import javax.baja.agent.AgentList;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.workbench.BWbShell;

public abstract class BNavMenuAgent extends BObject
{
  public static final Type TYPE = Sys.loadType(BNavMenuAgent.class);
  public Type getType() { return TYPE; }

  public BMenu makeMenu(BWidget owner, BObject target) { return doMakeMenu(owner, target, owner == null ? null : owner.getCurrentContext()); }

  protected BMenu doMakeMenu(BWidget owner, BObject target, Context cx) { return new BMenu(); }

  /** The menu the target's nav menu agent makes, or null when it has none. */
  public static BMenu makeMenuFor(BWidget owner, BObject target)
  {
    AgentList agents = BWbShell.agentsOf(target, owner == null ? null : owner.getCurrentContext());
    for (int i = 0; i < agents.size(); i++)
    {
      try
      {
        Type t = Sys.getRegistry().getType(agents.get(i)).getType();
        if (t.is(TYPE) && !t.isAbstract()) return ((BNavMenuAgent)Sys.getRegistry().getType(agents.get(i)).getInstance()).makeMenu(owner, target);
      }
      catch (RuntimeException e)
      {
        // an agent of a module not on the class path
      }
    }
    return null;
  }
}
