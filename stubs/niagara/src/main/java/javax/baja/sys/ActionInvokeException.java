// Plain stand-in for the Niagara host (not the real API): an action failed.
package javax.baja.sys;

public class ActionInvokeException extends BajaRuntimeException
{
  public ActionInvokeException(String msg) { super(msg); }
  public ActionInvokeException(String msg, Throwable cause) { super(msg, cause); }
}
