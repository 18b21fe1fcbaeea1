// Plain stand-in for the Niagara host (not the real API): one agent of an agent list.
package javax.baja.agent;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.Sys;

public class AgentInfo
{
  public AgentInfo(String spec) { this.spec = spec; }

  public String getAgentId() { return spec; }
  public TypeInfo getAgentType() { return Sys.getRegistry().getType(spec); }
  public String toString() { return spec; }

  private final String spec;
}
