// Plain stand-in for the Niagara host (not the real API): writes diagnostic tables as text.
package javax.baja.spy;

import java.io.PrintWriter;
import java.io.Writer;

public class SpyWriter extends PrintWriter
{
  public SpyWriter(Writer out) { super(out); }
  public void startProps(String title) { println("== " + title); }
  public void prop(Object name, Object value) { println("  " + name + " = " + value); }
  public void endProps() { println(); }
}
