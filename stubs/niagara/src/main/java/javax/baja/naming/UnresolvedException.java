// Plain stand-in for the Niagara host (not the real API): an ord that cannot be resolved.
package javax.baja.naming;

public class UnresolvedException extends javax.baja.sys.BajaRuntimeException
{
  public UnresolvedException(String msg) { super(msg); }
}
