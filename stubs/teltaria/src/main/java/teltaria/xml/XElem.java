// Small working replacement for the Teltaria toolkit: an XML element (name, ordered attributes, child elements, text).
package teltaria.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class XElem
{
  public XElem(String name) { this.name = name; }

  public String name() { return name; }

  /** Attribute value; throws when missing. */
  public String get(String attr)
  {
    String v = attrs.get(attr);
    if (v == null) throw new IllegalArgumentException("<" + name + "> has no attribute '" + attr + "'" + where());
    return v;
  }

  public String get(String attr, String def)
  {
    String v = attrs.get(attr);
    return v == null ? def : v;
  }

  public int getInt(String attr)
  {
    try
    {
      return Integer.parseInt(get(attr).trim());
    }
    catch (NumberFormatException e)
    {
      throw new IllegalArgumentException("<" + name + " " + attr + "='" + get(attr) + "'> is not an int" + where());
    }
  }

  public int getInt(String attr, int def) { return attrs.containsKey(attr) ? getInt(attr) : def; }

  public boolean getb(String attr, boolean def)
  {
    String v = attrs.get(attr);
    return v == null ? def : Boolean.parseBoolean(v.trim());
  }

  public String[] attrNames() { return attrs.keySet().toArray(new String[0]); }

  public XElem addAttr(String attr, String value)
  {
    attrs.put(attr, value);
    return this;
  }

  /** First child element with this name, or null. */
  public XElem elem(String name)
  {
    for (XElem e : children) if (e.name.equals(name)) return e;
    return null;
  }

  /** All child elements with this name. */
  public XElem[] elems(String name)
  {
    ArrayList<XElem> acc = new ArrayList<XElem>();
    for (XElem e : children) if (e.name.equals(name)) acc.add(e);
    return acc.toArray(new XElem[0]);
  }

  /** All child elements. */
  public XElem[] elems() { return children.toArray(new XElem[0]); }

  public XElem addContent(XElem child)
  {
    children.add(child);
    return this;
  }

  /** Removes child elements and text. */
  public XElem clearContent()
  {
    children.clear();
    text = "";
    return this;
  }

  /** Character data directly inside this element, trimmed. */
  public String text() { return text.trim(); }

  public XElem setText(String text)
  {
    this.text = text;
    return this;
  }

  void appendText(String s) { text += s; }

  /** Writes this element (and its children) as XML. */
  public void write(XWriter out, int indent)
  {
    out.indent(indent).w("<").w(name);
    for (Map.Entry<String, String> a : attrs.entrySet()) out.attr(a.getKey(), a.getValue());
    if (children.isEmpty() && text().isEmpty())
    {
      out.w("/>").nl();
      return;
    }
    out.w(">");
    if (!text().isEmpty()) out.escape(text());
    if (!children.isEmpty())
    {
      out.nl();
      for (XElem c : children) c.write(out, indent + 1);
      out.indent(indent);
    }
    out.w("</").w(name).w(">").nl();
  }

  private String where() { return source == null ? "" : " [" + source + (line > 0 ? ":" + line : "") + "]"; }

  public String toString() { return "<" + name + ">" + where(); }

  private final String name;
  private final LinkedHashMap<String, String> attrs = new LinkedHashMap<String, String>();
  private final ArrayList<XElem> children = new ArrayList<XElem>();
  private String text = "";
  String source;
  int line;
}
