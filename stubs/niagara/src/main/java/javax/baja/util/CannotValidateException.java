// Plain stand-in for the Niagara host (not the real API): a value failed validation.
package javax.baja.util;

public class CannotValidateException extends Exception
{
  public CannotValidateException(String msg) { super(msg); }
}
