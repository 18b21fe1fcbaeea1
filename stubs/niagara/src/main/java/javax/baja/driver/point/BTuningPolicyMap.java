// Plain stand-in for the Niagara host (not the real API): BTuningPolicyMap.
/*
 * The tuning policies of a network, looked up by name (unknown names give defaultPolicy).
 */
package javax.baja.driver.point;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTuningPolicyMap extends BComponent
{
  public static final Property defaultPolicy = newProperty(0, new BTuningPolicy(), null);

  public static final Type TYPE = Sys.loadType(BTuningPolicyMap.class);
  public Type getType() { return TYPE; }

  public BTuningPolicy getDefaultPolicy() { return (BTuningPolicy)get("defaultPolicy"); }

  public BTuningPolicy getPolicy(String name)
  {
    BValue v = name == null ? null : get(name);
    return v instanceof BTuningPolicy ? (BTuningPolicy)v : getDefaultPolicy();
  }
}
