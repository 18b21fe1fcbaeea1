// Plain stand-in for the Niagara host (not the real API): a path of a file in a file space
// ("a/b.txt" relative to the space's root, "/x/y" absolute in the local file system).
package javax.baja.file;

public class FilePath
{
  public FilePath(String body) { this.body = body.replace('\\', '/'); }

  public String getBody() { return body; }
  public String getName() { int i = body.lastIndexOf('/'); return i < 0 ? body : body.substring(i + 1); }
  public boolean isAbsolute() { return body.startsWith("/") || body.matches("[A-Za-z]:/.*"); }
  public String toString() { return body; }
  public boolean equals(Object o) { return o instanceof FilePath && ((FilePath)o).body.equals(body); }
  public int hashCode() { return body.hashCode(); }

  private final String body;
}
