// Plain stand-in for the Niagara host (not the real API): immutable value.
package javax.baja.sys;

public abstract class BSimple extends BValue
{
  public String toString(Context cx) { return toString(); }

  /** As the host: a simple that only gives toString(Context) shows that text (toString(null)). */
  public String toString()
  {
    try { if (getClass().getMethod("toString", Context.class).getDeclaringClass() != BSimple.class) return toString(null); }
    catch (NoSuchMethodException e) {}
    return super.toString();
  }

  /** The string form; simples that have a parser override decodeFromString to read it back. */
  public String encodeToString() throws java.io.IOException { return toString(); }
  public BObject decodeFromString(String s) throws java.io.IOException { throw new java.io.IOException("Cannot decode " + getType()); }
  public void encode(java.io.DataOutput out) throws java.io.IOException { out.writeUTF(encodeToString()); }
  public BObject decode(java.io.DataInput in) throws java.io.IOException { return decodeFromString(in.readUTF()); }
}
