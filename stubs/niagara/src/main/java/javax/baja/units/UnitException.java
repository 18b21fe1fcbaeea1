// Plain stand-in for the Niagara host (not the real API): an unknown unit.
package javax.baja.units;

public class UnitException extends javax.baja.sys.BajaRuntimeException
{
  public UnitException(String msg) { super(msg); }
}
