// Plain stand-in for the Niagara host (not the real API): immutable value.
package javax.baja.sys;

public abstract class BSimple extends BValue
{
  public String toString(Context cx) { return toString(); }
}
