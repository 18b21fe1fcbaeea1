// Plain stand-in for the Niagara host (not the real API): a password value.
package javax.baja.security;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPassword extends BSimple
{
  public static final BPassword DEFAULT = new BPassword("");
  public static final Type TYPE = Sys.loadType(BPassword.class);
  public Type getType() { return TYPE; }

  public static BPassword make(String value) { return new BPassword(value == null ? "" : value); }
  private BPassword(String v) { this.v = v; }

  public String getValue() { return v; }
  public String toString() { return "********"; }
  public boolean equals(Object o) { return o instanceof BPassword && ((BPassword)o).v.equals(v); }
  public int hashCode() { return v.hashCode(); }

  private final String v;
}
