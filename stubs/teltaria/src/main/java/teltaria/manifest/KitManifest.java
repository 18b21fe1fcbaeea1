// Small working replacement for the Teltaria toolkit: a kit manifest (name, checksum, version, vendor, depends, types).
package teltaria.manifest;

import java.util.ArrayList;

import teltaria.Depend;
import teltaria.util.TextUtil;
import teltaria.util.Version;
import teltaria.xml.XElem;

/**
 * Manifest XML:
 * <pre>
 * &lt;kitManifest name="datetime" checksum="5d1c07a2" version="1.2.28" vendor="Tridium" description="..."&gt;
 *   &lt;depend on="sys 1.2+"/&gt;
 *   &lt;type name="DateTimeService" base="sys::Service"&gt; &lt;slot .../&gt; &lt;native .../&gt; &lt;/type&gt;
 * &lt;/kitManifest&gt;
 * </pre>
 * Types and slots are read by Schema, native methods by the sedonac stand-in.
 */
public class KitManifest
{
  public KitManifest(String name) { this.name = name; }

  public void decodeXml(XElem x) throws Exception
  {
    String n = x.get("name");
    if (!n.equals(name)) throw new Exception("manifest " + x + " is for kit '" + n + "', not '" + name + "'");
    checksum = TextUtil.hexStringToInt(x.get("checksum"));
    version = new Version(x.get("version"));
    vendor = x.get("vendor", "");
    description = x.get("description", "");
    ArrayList<Depend> acc = new ArrayList<Depend>();
    for (XElem d : x.elems("depend")) acc.add(Depend.parse(d.get("on")));
    depends = acc.toArray(new Depend[0]);
    typeElems = x.elems("type");
    xml = x;
  }

  public String toString() { return name + "-" + TextUtil.intToHexString(checksum) + " " + version; }

  public final String name;
  public int checksum;
  public Version version;
  public String vendor = "";
  public String description = "";
  public Depend[] depends = new Depend[0];
  /** The &lt;type&gt; elements in order (type id = index). */
  public XElem[] typeElems = new XElem[0];
  /** The whole manifest element. */
  public XElem xml;
}
