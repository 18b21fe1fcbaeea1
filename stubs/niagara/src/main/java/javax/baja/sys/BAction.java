// Plain stand-in for the Niagara host (not the real API): BAction.
/*
 * An action object held in a property; invoking that property calls invoke(target, arg).
 */
package javax.baja.sys;

public abstract class BAction extends BComplex
{
  public abstract BValue invoke(BComponent target, BValue arg) throws Exception;
  public Type getParameterType() { return null; }
  public Type getReturnType() { return null; }
  public BValue getParameterDefault() { return null; }
}
