// Plain stand-in for the Niagara host (not the real API): BAbstractSchedule.
/*
 * A schedule part; any change below the top schedule sets the top schedule's lastModified (which
 * links can watch).
 */
package javax.baja.schedule;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAbstractSchedule extends BComponent
{
  public static final Property lastModified = newProperty(3, BAbsTime.DEFAULT, null);

  public static final Type TYPE = Sys.loadType(BAbstractSchedule.class);
  public Type getType() { return TYPE; }

  public BAbsTime getLastModified() { return (BAbsTime)get(lastModified); }

  public void changed(Property p, Context cx) { if (p != lastModified) modified(); }
  public void added(Property p, Context cx) { modified(); }
  public void removed(Property p, BValue old, Context cx) { modified(); }

  /** Marks the top schedule of this tree as modified now. */
  protected void modified()
  {
    BAbstractSchedule top = this;
    for (BComplex c = getParent(); c instanceof BAbstractSchedule; c = c.getParent()) top = (BAbstractSchedule)c;
    top.set(lastModified, BAbsTime.now(), null);
  }
}
