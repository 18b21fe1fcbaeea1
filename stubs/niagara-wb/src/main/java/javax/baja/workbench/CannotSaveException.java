// Plain stand-in for the Niagara host (Workbench): thrown when an editor's value cannot be saved.
package javax.baja.workbench;

public class CannotSaveException extends RuntimeException
{
  public CannotSaveException() {}
  public CannotSaveException(String msg) { super(msg); }
  public CannotSaveException(String msg, Throwable cause) { super(msg, cause); }
}
