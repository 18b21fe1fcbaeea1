// Plain stand-in for the Niagara host (Workbench): base of views and field editors: a content widget, a current value and a modified state.
// setModified (an action) marks it modified and fires pluginModified.
package javax.baja.workbench;

import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public abstract class BWbEditor extends BWidget
{
  public static final Action setModified = newAction(0, null);
  public static final Topic pluginModified = newTopic(0, null);

  public static final Type TYPE = Sys.loadType(BWbEditor.class);
  public Type getType() { return TYPE; }

  public void setModified() { invoke(setModified, null, null); }

  public void doSetModified()
  {
    modified = true;
    fire(pluginModified, null, null);
  }

  public boolean isModified() { return modified; }
  protected void clearModified() { modified = false; }

  public BWidget getContent() { BValue v = get("content"); return v instanceof BWidget ? (BWidget)v : null; }
  public void setContent(BWidget w) { setChild("content", w); }

  /** The value loaded last. */
  public BObject getCurrentValue() { return currentValue; }

  public Context getCurrentContext() { return currentContext != null ? currentContext : super.getCurrentContext(); }

  /** The shell this editor is shown in, or null. */
  public BWbShell getWbShell()
  {
    for (BComplex p = this; p != null; p = p.getParent())
      if (p instanceof BWbShell) return (BWbShell)p;
    return null;
  }

  /** Runs a load step, turning a checked failure into a runtime one. */
  protected static void loading(Loader l)
  {
    try { l.run(); }
    catch (RuntimeException e) { throw e; }
    catch (Exception e) { throw new CannotLoadException(e); }
  }

  protected interface Loader { void run() throws Exception; }

  /** A load that failed with a checked exception. */
  public static class CannotLoadException extends RuntimeException
  {
    public CannotLoadException(Throwable cause) { super(cause.toString(), cause); }
  }

  protected BObject currentValue;
  protected Context currentContext;
  private volatile boolean modified;
}
