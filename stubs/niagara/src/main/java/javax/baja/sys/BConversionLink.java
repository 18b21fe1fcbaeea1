// Plain stand-in for the Niagara host (not the real API): a link that converts its value.
package javax.baja.sys;

public class BConversionLink extends BLink
{
  public static final Type TYPE = Sys.loadType(BConversionLink.class);
  public Type getType() { return TYPE; }
}
