// Plain stand-in for the Niagara host (Workbench): a view of a value in a shell. loadValue(value, cx) calls doLoadValue; saveValue(cx) calls
// doSaveValue with the loaded value; both clear the modified state.
package javax.baja.workbench.view;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbEditor;

public abstract class BWbView extends BWbEditor
{
  public static final Type TYPE = Sys.loadType(BWbView.class);
  public Type getType() { return TYPE; }

  public void loadValue(BObject value) { loadValue(value, getCurrentContext()); }

  public void loadValue(BObject value, Context cx)
  {
    currentValue = value;
    currentContext = cx;
    loading(() -> doLoadValue(value, cx));
    clearModified();
  }

  public BObject saveValue() throws Exception { return saveValue(getCurrentContext()); }

  public BObject saveValue(Context cx) throws Exception
  {
    BObject r = doSaveValue(currentValue, cx);
    clearModified();
    return r;
  }

  protected void doLoadValue(BObject value, Context cx) throws Exception {}

  protected BObject doSaveValue(BObject value, Context cx) throws Exception { return value; }

  /** Called when the view is shown in a shell. */
  public void activated() {}

  /** Called when the view is closed or replaced. */
  public void deactivated() {}
}
