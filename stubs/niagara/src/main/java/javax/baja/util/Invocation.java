// Plain stand-in for the Niagara host (not the real API): an action invocation to run later.
package javax.baja.util;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;

public class Invocation implements Runnable
{
  public Invocation(BComponent target, Action action, BValue arg, Context cx)
  {
    this.target = target; this.action = action; this.arg = arg; this.cx = cx;
  }

  /** Runs the action now (without posting it again). */
  public void run() { result = target.doInvoke(action, arg, cx); }
  public BValue getResult() { return result; }

  private final BComponent target;
  private final Action action;
  private final BValue arg;
  private final Context cx;
  private BValue result;
}
