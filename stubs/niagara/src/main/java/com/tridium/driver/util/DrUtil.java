// Plain stand-in for the Niagara host (not the real API): tree helpers.
package com.tridium.driver.util;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Type;

public final class DrUtil
{
  /** The nearest ancestor of the type, or null. */
  public static BComponent getParent(BComplex c, Type type)
  {
    for (BComplex p = c.getParent(); p != null; p = p.getParent())
      if (p instanceof BComponent && p.getType().is(type)) return (BComponent)p;
    return null;
  }

  private DrUtil() {}
}
