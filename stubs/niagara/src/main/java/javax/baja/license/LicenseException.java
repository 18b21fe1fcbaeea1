// Plain stand-in for the Niagara host (not the real API): licence error.
package javax.baja.license;

public class LicenseException extends javax.baja.sys.BajaRuntimeException
{
  public LicenseException(String msg) { super(msg); }
}
