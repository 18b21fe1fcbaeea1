// Plain stand-in for the Niagara host (not the real API): parses an XML document into XElems.
package javax.baja.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses the whole stream with the JDK DOM parser and closes it; it copies attributes, child
 * elements and text or CDATA into XElem trees and drops other nodes.
 */
public class XParser
{
  public static XParser make(File f) throws Exception { return new XParser(new FileInputStream(f)); }
  public static XParser make(InputStream in) { return new XParser(in); }

  private XParser(InputStream in) { this.in = in; }

  public XElem parse() throws Exception
  {
    try (InputStream i = in) { return convert(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(i).getDocumentElement()); }
  }

  private static XElem convert(Element e)
  {
    XElem x = new XElem(e.getTagName());
    NamedNodeMap a = e.getAttributes();
    for (int i = 0; i < a.getLength(); i++) x.addAttr(a.item(i).getNodeName(), a.item(i).getNodeValue());
    NodeList kids = e.getChildNodes();
    for (int i = 0; i < kids.getLength(); i++)
    {
      Node n = kids.item(i);
      if (n instanceof Element) x.addContent(convert((Element)n));
      else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) x.addText(n.getNodeValue());
    }
    return x;
  }

  private final InputStream in;
}
