// Plain stand-in for the Niagara host (not the real API): root of every Baja object.
package javax.baja.sys;

public abstract class BObject
{
  /** Subclasses return their static TYPE; the default finds the Type of the Java class. */
  public Type getType() { return Type.of(getClass()); }

  public String toString(Context cx) { return toString(); }

  public BIcon getIcon() { return BIcon.std("object.png"); }

  public boolean isComponent() { return this instanceof BComponent; }
  /** True for a value that stands for "none" (overridden by simples that have one). */
  public boolean isNull() { return false; }
  public BComplex asComplex() { return (BComplex)this; }

  /** The agents (views, field editors, menu agents ...) registered for this object's type. */
  public javax.baja.agent.AgentList getAgents() { return getAgents(null); }
  public javax.baja.agent.AgentList getAgents(Context cx) { return Sys.getRegistry().agentsFor(getType()); }
}
