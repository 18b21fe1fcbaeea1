// Plain stand-in for the Niagara host (not the real API): a path of slot names from a space root.
package javax.baja.naming;

public class SlotPath
{
  public SlotPath(String body) { this.body = body; }
  public String getBody() { return body; }
  public String[] getNames() { return body.replaceFirst("^/", "").isEmpty() ? new String[0] : body.replaceFirst("^/", "").split("/"); }
  public String toString() { return "slot:" + body; }
  private final String body;
}
