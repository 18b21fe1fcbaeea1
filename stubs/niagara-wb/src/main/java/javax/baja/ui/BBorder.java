// Plain stand-in for the Niagara host (Workbench): a border style.
package javax.baja.ui;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBorder extends BSimple
{
  public static final BBorder none = new BBorder("none");
  public static final BBorder inset = new BBorder("inset");
  public static final BBorder outset = new BBorder("outset");
  public static final BBorder line = new BBorder("line");
  public static final BBorder DEFAULT = none;

  public static final Type TYPE = Sys.loadType(BBorder.class);
  public Type getType() { return TYPE; }

  public static BBorder make(String s)
  {
    switch (s)
    {
      case "inset": return inset;
      case "outset": return outset;
      case "line": return line;
      default: return none;
    }
  }

  private BBorder(String s) { this.s = s; }

  public String toString() { return s; }
  public boolean equals(Object o) { return o instanceof BBorder && ((BBorder)o).s.equals(s); }
  public int hashCode() { return s.hashCode(); }

  private final String s;
}
