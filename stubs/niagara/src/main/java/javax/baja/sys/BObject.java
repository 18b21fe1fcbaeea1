// Plain stand-in for the Niagara host (not the real API): root of every Baja object.
package javax.baja.sys;

public abstract class BObject
{
  /** Subclasses return their static TYPE; the default finds the Type of the Java class. */
  public Type getType() { return Type.of(getClass()); }

  public String toString(Context cx) { return toString(); }

  public BIcon getIcon() { return BIcon.std("object.png"); }
}
