// Plain stand-in for the Niagara host (not the real API): a value that can sit in a property.
package javax.baja.sys;

public abstract class BValue extends BObject
{
  /** Simples are immutable and return themselves; complexes return a deep copy. */
  public BValue newCopy() { return this; }
}
