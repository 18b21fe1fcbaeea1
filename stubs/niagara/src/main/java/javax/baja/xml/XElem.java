// Plain stand-in for the Niagara host (not the real API): an XML element: name, attributes, child elements and text.
package javax.baja.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Keeps attributes in insertion order, child elements in a list and all text in one buffer; get
 * without a default throws IllegalStateException for a missing attribute.
 */
public class XElem
{
  public XElem(String name) { this.name = name; }

  public String name() { return name; }
  public String get(String attr) { String v = attrs.get(attr); if (v == null) throw new IllegalStateException("Missing attribute " + attr + " of " + name); return v; }
  public String get(String attr, String def) { String v = attrs.get(attr); return v == null ? def : v; }
  public String[] attrNames() { return attrs.keySet().toArray(new String[0]); }
  public XElem addAttr(String attr, String value) { attrs.put(attr, value); return this; }

  /** The first child element of that name, or null. */
  public XElem elem(String name) { for (XElem e : kids) if (e.name.equals(name)) return e; return null; }
  public XElem[] elems() { return kids.toArray(new XElem[0]); }
  public XElem[] elems(String name) { List<XElem> l = new ArrayList<>(); for (XElem e : kids) if (e.name.equals(name)) l.add(e); return l.toArray(new XElem[0]); }
  public XElem addContent(XElem e) { kids.add(e); return this; }
  public String text() { return text.toString(); }
  void addText(String s) { text.append(s); }

  public String toString() { return "<" + name + attrs + ">"; }

  private final String name;
  private final LinkedHashMap<String, String> attrs = new LinkedHashMap<>();
  private final List<XElem> kids = new ArrayList<>();
  private final StringBuilder text = new StringBuilder();
}
