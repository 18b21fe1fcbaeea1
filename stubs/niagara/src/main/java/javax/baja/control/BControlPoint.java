// Plain stand-in for the Niagara host (not the real API): BControlPoint.
/*
 * A control point with an out value and a proxy extension. Subscribing the running point
 * subscribes its proxy; a writable point's out (override / auto, else fallback, which set sets) goes
 * to the proxy's write.
 */
package javax.baja.control;

import javax.baja.driver.point.BProxyExt;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BControlPoint extends BComponent
{
  public static final Property facets = newProperty(0, BFacets.DEFAULT, null);
  public static final Property proxyExt = newProperty(0, (BValue)null, null);

  public static final Type TYPE = Sys.loadType(BControlPoint.class);
  public Type getType() { return TYPE; }

  public BFacets getFacets() { return (BFacets)get(facets); }
  public void setFacets(BFacets v) { set(facets, v, null); }
  public BProxyExt getProxyExt() { return (BProxyExt)get(proxyExt); }
  public void setProxyExt(BProxyExt v) { set(proxyExt, v, null); }

  public abstract BStatusValue getOutStatusValue();
  public void onExecute(BStatusValue out, Context cx) {}
  public boolean isWritablePoint() { return this instanceof BIWritablePoint; }

  public void subscribed()
  {
    BProxyExt ext = getProxyExt();
    if (!isRunning() || ext == null) return;
    try { ext.readSubscribed(null); }
    catch (Exception e) { ext.readFail(String.valueOf(e.getMessage())); }
  }

  public void unsubscribed()
  {
    BProxyExt ext = getProxyExt();
    if (!isRunning() || ext == null) return;
    try { ext.readUnsubscribed(null); }
    catch (Exception e) { ext.readFail(String.valueOf(e.getMessage())); }
  }

  /** Host use: the proxy read a value (read-only points show it as out). */
  public void proxyRead(BStatusValue v)
  {
    if (isWritablePoint() || getOutStatusValue() == null) return;
    BStatusValue o = (BStatusValue)v.newCopy();
    set("out", o);
    onExecute(o, null);
  }

  /** Host use: the proxy failed; out shows fault. */
  public void proxyFault()
  {
    BStatusValue o = getOutStatusValue();
    if (o == null) return;
    BStatusValue c = (BStatusValue)o.newCopy();
    c.setStatus(BStatus.fault);
    set("out", c);
  }

////////////////////////////////////////////////////////////////
// Writable support (used by the BIWritablePoint subclasses)
////////////////////////////////////////////////////////////////

  public void doSet(BValue v) { set("fallback", BStatusValue.make(v)); }
  public void doOverride(BValue v) { override = BStatusValue.make(v); execute(); }
  public void doAuto() { override = null; execute(); }

  public void changed(Property p, Context cx)
  {
    if (isRunning() && p.getName().equals("fallback")) execute();
  }

  /** Out = the override, else the fallback; a running point hands it to the proxy. */
  protected void execute()
  {
    BStatusValue fb = (BStatusValue)get("fallback");
    BStatusValue o = override != null ? override : fb;
    if (o == null) return;
    BStatusValue copy = (BStatusValue)o.newCopy();
    set("out", copy);
    onExecute(copy, null);
    BProxyExt ext = getProxyExt();
    if (isRunning() && ext != null) ext.writeOut(copy);
  }

  private BStatusValue override;
}
