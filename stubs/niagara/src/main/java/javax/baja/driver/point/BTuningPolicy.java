// Plain stand-in for the Niagara host (not the real API): a named set of proxy tuning settings.
package javax.baja.driver.point;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTuningPolicy extends BComponent
{
  public static final Type TYPE = Sys.loadType(BTuningPolicy.class);
  public Type getType() { return TYPE; }
}
