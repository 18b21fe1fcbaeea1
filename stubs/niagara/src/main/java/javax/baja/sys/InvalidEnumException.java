// Plain stand-in for the Niagara host (not the real API): an ordinal or tag that an enum range does not hold.
package javax.baja.sys;

public class InvalidEnumException extends BajaRuntimeException
{
  public InvalidEnumException(String msg) { super(msg); }
}
