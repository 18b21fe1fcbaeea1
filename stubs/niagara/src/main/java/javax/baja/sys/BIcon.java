// Plain stand-in for the Niagara host (not the real API): an icon named by its image ord.
package javax.baja.sys;

public final class BIcon extends BSimple
{
  public static final BIcon DEFAULT = new BIcon("");
  public static final Type TYPE = Sys.loadType(BIcon.class);
  public Type getType() { return TYPE; }

  /** A host icon: module://icons/x16/name. */
  public static BIcon std(String name) { return new BIcon("module://icons/x16/" + name); }
  public static BIcon make(String ord) { return new BIcon(ord); }
  private BIcon(String ord) { this.ord = ord; }

  public String getImageOrd() { return ord; }
  public String toString() { return ord; }
  public boolean equals(Object o) { return o instanceof BIcon && ((BIcon)o).ord.equals(ord); }
  public int hashCode() { return ord.hashCode(); }

  private final String ord;
}
