// Plain stand-in for the Niagara host (not the real API): an ordered list of agent type specs.
package javax.baja.agent;

import java.util.ArrayList;
import java.util.List;

public class AgentList
{
  public void add(String spec) { if (!list.contains(spec)) list.add(spec); }
  public void remove(String spec) { list.remove(spec); }
  public void toTop(String spec) { list.remove(spec); list.add(0, spec); }
  public void toBottom(String spec) { list.remove(spec); list.add(spec); }
  public int size() { return list.size(); }
  public String get(int i) { return list.get(i); }
  /** The agent of that type spec, or null when it is not in the list. */
  public AgentInfo get(String spec) { return list.contains(spec) ? new AgentInfo(spec) : null; }
  public int indexOf(String spec) { return list.indexOf(spec); }
  public String[] list() { return list.toArray(new String[0]); }
  public String toString() { return list.toString(); }

  private final List<String> list = new ArrayList<>();
}
