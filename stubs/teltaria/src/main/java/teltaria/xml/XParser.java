// Small working replacement for the Teltaria toolkit: XML parser into an XElem tree (uses the JDK's SAX parser).
package teltaria.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayDeque;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.helpers.DefaultHandler;

public class XParser
{
  /** Parser over a stream; name is used in error messages. The stream is closed by parse. */
  public static XParser make(String name, InputStream in) { return new XParser(name, in, null); }

  public static XParser make(File file) { return new XParser(file.getPath(), null, file); }

  private XParser(String name, InputStream in, File file)
  {
    this.name = name;
    this.in = in;
    this.file = file;
  }

  /** Parses the whole document and returns its root element. */
  public XElem parse() throws Exception
  {
    InputStream is = in != null ? in : new FileInputStream(file);
    try
    {
      SAXParserFactory f = SAXParserFactory.newInstance();
      f.setNamespaceAware(false);
      f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      Handler h = new Handler();
      InputSource src = new InputSource(is);
      src.setSystemId(name);
      f.newSAXParser().parse(src, h);
      if (h.root == null) throw new Exception("no root element in " + name);
      return h.root;
    }
    catch (org.xml.sax.SAXParseException e)
    {
      throw new Exception("XML error in " + name + ":" + e.getLineNumber() + ": " + e.getMessage(), e);
    }
    finally
    {
      is.close();
    }
  }

  private class Handler extends DefaultHandler
  {
    public void setDocumentLocator(Locator locator) { this.locator = locator; }

    public void startElement(String uri, String localName, String qName, Attributes attrs)
    {
      XElem e = new XElem(qName);
      e.source = name;
      e.line = locator == null ? 0 : locator.getLineNumber();
      for (int i = 0; i < attrs.getLength(); i++) e.addAttr(attrs.getQName(i), attrs.getValue(i));
      if (stack.isEmpty()) root = e;
      else stack.peek().addContent(e);
      stack.push(e);
    }

    public void endElement(String uri, String localName, String qName) { stack.pop(); }

    public void characters(char[] ch, int start, int length)
    {
      if (!stack.isEmpty()) stack.peek().appendText(new String(ch, start, length));
    }

    private Locator locator;
    private final ArrayDeque<XElem> stack = new ArrayDeque<XElem>();
    private XElem root;
  }

  private final String name;
  private final InputStream in;
  private final File file;
}
