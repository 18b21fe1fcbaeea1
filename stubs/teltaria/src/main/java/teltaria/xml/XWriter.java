// Small working replacement for the Teltaria toolkit: plain XML text writer (UTF-8).
package teltaria.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

public class XWriter
{
  public XWriter(File file) throws IOException { this(new FileOutputStream(file)); }

  public XWriter(OutputStream out)
  {
    this.out = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
  }

  /** Writes raw text. */
  public XWriter w(String s)
  {
    out.write(s);
    return this;
  }

  public XWriter nl()
  {
    out.write('\n');
    return this;
  }

  /** Two spaces per level. */
  public XWriter indent(int level)
  {
    for (int i = 0; i < level; i++) out.write("  ");
    return this;
  }

  /** Writes " name='escaped value'". */
  public XWriter attr(String name, String value)
  {
    out.write(' ');
    out.write(name);
    out.write("='");
    escape(value);
    out.write('\'');
    return this;
  }

  public XWriter attr(String name, int value) { return attr(name, String.valueOf(value)); }

  public XWriter attr(String name, boolean value) { return attr(name, String.valueOf(value)); }

  /** Writes text with &amp; &lt; &gt; ' " escaped. */
  public XWriter escape(String s)
  {
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '&':  out.write("&amp;"); break;
        case '<':  out.write("&lt;"); break;
        case '>':  out.write("&gt;"); break;
        case '\'': out.write("&#39;"); break;
        case '"':  out.write("&quot;"); break;
        case '\n': out.write("&#10;"); break;
        default:   out.write(c);
      }
    }
    return this;
  }

  public XWriter prolog() { return w("<?xml version='1.0' encoding='UTF-8'?>").nl(); }

  public void flush() { out.flush(); }

  public void close() { out.close(); }

  private final PrintWriter out;
}
