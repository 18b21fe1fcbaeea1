// Plain stand-in for the Niagara host (Workbench): the Workbench window, headless. A shell runs (start()) from its creation, so the views
// shown in it run too. open(target[, view spec or view]) shows a view of a target the way the
// host does when the user opens one: the view is found among the target's agents (its first
// view agent by default), made the active view, activated and loaded with the target and the
// Workbench user's context (changes made while it loads carry the user, as over fox). The save and
// refresh commands act on the active view.
package javax.baja.workbench;

import javax.baja.agent.AgentList;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.view.BWbView;

public class BWbShell extends BWidget implements BWidgetShell
{
  public static final Type TYPE = Sys.loadType(BWbShell.class);
  public Type getType() { return TYPE; }

  public BWbShell() { start(); }

////////////////////////////////////////////////////////////////
// Views
////////////////////////////////////////////////////////////////

  /** The view agent specs of a target, in agent order (views only). */
  public static String[] getViewSpecs(BObject target, Context cx)
  {
    AgentList agents = agentsOf(target, cx);
    java.util.List<String> l = new java.util.ArrayList<>();
    for (int i = 0; i < agents.size(); i++)
    {
      Type t = typeOf(agents.get(i));
      if (t != null && t.is(BWbView.TYPE) && !t.isAbstract()) l.add(agents.get(i));
    }
    return l.toArray(new String[0]);
  }

  public static AgentList agentsOf(BObject target, Context cx)
  {
    return target instanceof BComponent ? ((BComponent)target).getAgents(cx) : Sys.getRegistry().agentsFor(target.getType());
  }

  static Type typeOf(String spec)
  {
    try
    {
      TypeInfo info = Sys.getRegistry().getType(spec);
      return info.getType();
    }
    catch (RuntimeException e) { return null; }
  }

  /** Opens the target's default view (its first view agent). */
  public BWbView open(BObject target)
  {
    String[] specs = getViewSpecs(target, getCurrentContext());
    if (specs.length == 0) throw new IllegalStateException("No view for " + target.getType());
    return open(target, specs[0]);
  }

  /** Opens the view of that type spec on the target (it need not be one of its agents). */
  public BWbView open(BObject target, String viewSpec)
  {
    Type t = typeOf(viewSpec);
    if (t == null) throw new IllegalArgumentException("Unknown view " + viewSpec);
    return open(target, (BWbView)t.getInstance());
  }

  public BWbView open(BObject target, BWbView view)
  {
    close();
    activeTarget = target;
    setChild("view", view);
    view.activated();
    Context u = BComplex.workbenchUser.get();
    BComplex.workbenchUser.set(USER_CONTEXT);
    try { view.loadValue(target, getCurrentContext()); }
    finally { BComplex.workbenchUser.set(u); }
    return view;
  }

  public BWbView open(BOrd ord) { return open(ord.get()); }

  /** Deactivates and removes the active view. */
  public void close()
  {
    BWbView v = getActiveView();
    if (v != null)
    {
      v.deactivated();
      remove("view");
    }
    activeTarget = null;
  }

  public BWbView getActiveView() { BValue v = get("view"); return v instanceof BWbView ? (BWbView)v : null; }

  public OrdTarget getActiveOrdTarget() { return activeTarget == null ? null : OrdTarget.make(activeTarget); }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  public Command getSaveCommand() { return saveCommand; }
  public Command getRefreshCommand() { return refreshCommand; }

  private final Command saveCommand = new Command(this, "Save")
  {
    public CommandArtifact doInvoke() throws Exception
    {
      BWbView v = getActiveView();
      if (v != null) v.saveValue(getCurrentContext());
      return null;
    }
  };

  private final Command refreshCommand = new Command(this, "Refresh")
  {
    public CommandArtifact doInvoke() throws Exception
    {
      BWbView v = getActiveView();
      if (v != null)
      {
        if (v.isModified() && BDialog.confirm(BWbShell.this, "Refresh", "Discard the changes?") != BDialog.YES) return null;
        v.loadValue(v.getCurrentValue(), getCurrentContext());
      }
      return null;
    }
  };

  private BObject activeTarget;
}
