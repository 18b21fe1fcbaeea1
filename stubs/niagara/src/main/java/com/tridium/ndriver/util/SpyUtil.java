// Plain stand-in for the Niagara host (not the real API): writes an object's public fields.
package com.tridium.ndriver.util;

import java.lang.reflect.Field;

import javax.baja.spy.SpyWriter;

public final class SpyUtil
{
  public static void spy(SpyWriter out, String title, Object obj)
  {
    out.startProps(title);
    for (Field f : obj.getClass().getFields())
    {
      try { out.prop(f.getName(), f.get(obj)); }
      catch (IllegalAccessException e) {}
    }
    out.endProps();
  }

  private SpyUtil() {}
}
