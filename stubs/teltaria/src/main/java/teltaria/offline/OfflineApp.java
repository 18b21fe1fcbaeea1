// Small working replacement for the Teltaria toolkit: an app read from and written to .sax (XML) and .sab (binary) files.
package teltaria.offline;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import teltaria.Buf;
import teltaria.Kit;
import teltaria.KitPart;
import teltaria.Link;
import teltaria.Schema;
import teltaria.Slot;
import teltaria.Type;
import teltaria.Value;
import teltaria.manifest.ManifestDb;
import teltaria.util.TextUtil;
import teltaria.xml.XElem;
import teltaria.xml.XParser;
import teltaria.xml.XWriter;

/**
 * The app is its own root component (id 0). App files hold the schema, the component tree with
 * config property values, and the links.
 *
 * .sax (XML):
 * <pre>
 * &lt;teltariaApp&gt;
 *   &lt;schema&gt; &lt;kit name="sys" checksum="1a2b3c4d"/&gt; ... &lt;/schema&gt;   (no checksum: newest local kit)
 *   &lt;app type="sys::App"&gt;                                          (type optional, default sys::App)
 *     &lt;prop name="appName" val="demo"/&gt;
 *     &lt;comp name="users" id="1" type="sys::UserService"&gt; ... &lt;/comp&gt;   (id optional)
 *   &lt;/app&gt;
 *   &lt;links&gt; &lt;link from="/a/b.out" to="/c.in"/&gt; &lt;/links&gt;       (path "/" is the app)
 * &lt;/teltariaApp&gt;
 * </pre>
 * .sab (binary, big-endian): "TSAB", u1 format 1, u1 kit count, per kit (str name, i4 checksum);
 * components parents first, each u2 id, u2 parent id (0xffff for the app), u1 kit id, u1 type id,
 * str name, then the config property values in slot order (Value binary forms); u2 0xffff; u2
 * link count, per link u2 fromComp, u1 fromSlot, u2 toComp, u1 toSlot. The format of a file is
 * found from its content.
 */
public class OfflineApp extends OfflineComponent
{
  static final byte[] MAGIC = { 'T', 'S', 'A', 'B' };

  public OfflineApp(Schema schema, Type appType)
  {
    super(appType, "app");
    this.schema = schema;
    id = 0;
    byId.add(this);
  }

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  public OfflineComponent lookup(int id) { return id >= 0 && id < byId.size() ? byId.get(id) : null; }

  /** Component by path ("/" or "/a/b"), or null. */
  public OfflineComponent lookup(String path)
  {
    OfflineComponent c = this;
    for (String n : path.split("/"))
    {
      if (n.isEmpty()) continue;
      c = c.child(n);
      if (c == null) return null;
    }
    return c;
  }

  /** Highest id in use. */
  public int maxId() { return byId.size() - 1; }

  /** Adds kid under parent; kid keeps its id when it has one (not in use), else gets the lowest free id. */
  public OfflineComponent add(OfflineComponent parent, OfflineComponent kid)
  {
    if (parent.child(kid.name) != null) throw new IllegalArgumentException("duplicate name '" + kid.name + "' under " + parent.path());
    register(kid);
    kid.parent = parent;
    parent.kids.add(kid);
    return kid;
  }

  private void register(OfflineComponent c)
  {
    if (c.id < 0)
    {
      int id = 1;
      while (lookup(id) != null) id++;
      c.id = id;
    }
    if (lookup(c.id) != null) throw new IllegalArgumentException("duplicate component id " + c.id);
    if (c.id > 0xfffe) throw new IllegalArgumentException("component id too big: " + c.id);
    while (byId.size() <= c.id) byId.add(null);
    byId.set(c.id, c);
  }

  /** Removes a component, its subtree and every link touching them. */
  public void remove(OfflineComponent c)
  {
    if (c == this) throw new IllegalArgumentException("cannot remove the app");
    for (OfflineComponent k : c.getChildren()) remove(k);
    c.parent.kids.remove(c);
    byId.set(c.id, null);
    while (byId.get(byId.size() - 1) == null) byId.remove(byId.size() - 1);
    for (int i = links.size() - 1; i >= 0; i--)
      if (links.get(i).fromCompId == c.id || links.get(i).toCompId == c.id) links.remove(i);
    c.parent = null;
  }

  /** Components parents first, in child order. */
  ArrayList<OfflineComponent> treeOrder()
  {
    ArrayList<OfflineComponent> acc = new ArrayList<OfflineComponent>();
    walk(this, acc);
    return acc;
  }

  private static void walk(OfflineComponent c, ArrayList<OfflineComponent> acc)
  {
    acc.add(c);
    for (OfflineComponent k : c.kids) walk(k, acc);
  }

////////////////////////////////////////////////////////////////
// Decode
////////////////////////////////////////////////////////////////

  /** Reads a .sax or .sab file (format found from the content). */
  public static OfflineApp decodeApp(File f) throws Exception
  {
    byte[] b = Files.readAllBytes(f.toPath());
    if (isBinary(b)) return decodeAppBinary(new Buf(b));
    int i = 0;
    if (b.length >= 3 && (b[0] & 0xff) == 0xef && (b[1] & 0xff) == 0xbb && (b[2] & 0xff) == 0xbf) i = 3;
    while (i < b.length && Character.isWhitespace(b[i])) i++;
    if (i < b.length && b[i] == '<')
      return decodeAppXml(XParser.make(f).parse());
    throw new Exception("Unknown app file format: " + f);
  }

  static boolean isBinary(byte[] b)
  {
    if (b.length < MAGIC.length) return false;
    for (int i = 0; i < MAGIC.length; i++) if (b[i] != MAGIC[i]) return false;
    return true;
  }

  public static OfflineApp decodeAppXml(XElem root) throws Exception
  {
    XElem schemaElem = root.elem("schema");
    if (schemaElem == null) throw new Exception("app xml has no <schema> " + root);
    XElem[] kitElems = schemaElem.elems("kit");
    KitPart[] parts = new KitPart[kitElems.length];
    for (int i = 0; i < kitElems.length; i++)
    {
      String name = kitElems[i].get("name");
      String chk = kitElems[i].get("checksum", null);
      int checksum = chk != null ? TextUtil.hexStringToInt(chk) : ManifestDb.loadForLocalKit(name).checksum;
      parts[i] = new KitPart(name, checksum);
    }
    Schema schema = Schema.load(parts);

    XElem appElem = root.elem("app");
    if (appElem == null) throw new Exception("app xml has no <app> " + root);
    OfflineApp app = new OfflineApp(schema, type(schema, appElem.get("type", "sys::App"), appElem));

    decodeXmlProps(app, appElem);
    decodeXmlKids(app, app, appElem);
    // explicit ids first, then the others get the lowest free ids in document order
    ArrayList<OfflineComponent> all = app.treeOrder();
    for (OfflineComponent c : all)
      if (c != app && c.id >= 0) app.register(c);
    for (OfflineComponent c : all)
      if (c.id < 0) app.register(c);

    XElem linksElem = root.elem("links");
    if (linksElem != null)
      for (XElem l : linksElem.elems("link"))
      {
        Object[] from = app.endpoint(l.get("from"), l);
        Object[] to = app.endpoint(l.get("to"), l);
        app.links.add(new Link(((OfflineComponent)from[0]).id, ((Slot)from[1]).id, ((OfflineComponent)to[0]).id, ((Slot)to[1]).id));
      }
    return app;
  }

  private static Type type(Schema schema, String qname, XElem where) throws Exception
  {
    Type t = schema.type(qname);
    if (t == null) throw new Exception("Unknown type " + qname + " (kit not in the schema?) " + where);
    return t;
  }

  private static void decodeXmlKids(OfflineApp app, OfflineComponent parent, XElem x) throws Exception
  {
    for (XElem ce : x.elems("comp"))
    {
      OfflineComponent c = new OfflineComponent(type(app.schema, ce.get("type"), ce), ce.get("name"));
      if (parent.child(c.name) != null) throw new Exception("Duplicate name '" + c.name + "' under " + parent.path() + " " + ce);
      c.id = ce.getInt("id", -1);
      if (c.id == 0 || c.id > 0xfffe) throw new Exception("Bad component id " + c.id + " " + ce);
      decodeXmlProps(c, ce);
      c.parent = parent;
      parent.kids.add(c);
      decodeXmlKids(app, c, ce);
    }
  }

  private static void decodeXmlProps(OfflineComponent c, XElem x) throws Exception
  {
    for (XElem pe : x.elems("prop"))
    {
      Slot s = c.type.slot(pe.get("name"));
      if (s == null || s.isAction()) throw new Exception("No property '" + pe.get("name") + "' on " + c.type + " " + pe);
      try
      {
        c.set(s, s.def().decodeString(pe.get("val")));
      }
      catch (IllegalArgumentException e)
      {
        throw new Exception("Bad value for " + s + ": " + e.getMessage() + " " + pe);
      }
    }
  }

  private Object[] endpoint(String text, XElem where) throws Exception
  {
    int dot = text.lastIndexOf('.');
    if (dot < 0) throw new Exception("link end '" + text + "' is not path.slot " + where);
    OfflineComponent c = lookup(text.substring(0, dot));
    if (c == null) throw new Exception("No component " + text.substring(0, dot) + " " + where);
    Slot s = c.type.slot(text.substring(dot + 1));
    if (s == null) throw new Exception("No slot " + text + " " + where);
    return new Object[] { c, s };
  }

  public static OfflineApp decodeAppBinary(Buf in) throws Exception
  {
    byte[] magic = in.readBytes(4);
    if (!isBinary(magic)) throw new Exception("not a binary app file");
    int format = in.u1();
    if (format != 1) throw new Exception("unsupported binary app format " + format);
    KitPart[] parts = new KitPart[in.u1()];
    for (int i = 0; i < parts.length; i++) parts[i] = new KitPart(in.str(), in.i4());
    Schema schema = Schema.load(parts);

    OfflineApp app = null;
    while (true)
    {
      int id = in.u2();
      if (id == 0xffff) break;
      int parentId = in.u2();
      Kit kit = schema.kit(in.u1());
      int typeId = in.u1();
      Type type = kit == null ? null : kit.type(typeId);
      if (type == null) throw new Exception("component " + id + " has an unknown type");
      String name = in.str();
      OfflineComponent c;
      if (app == null)
      {
        if (id != 0 || parentId != 0xffff) throw new Exception("binary app must start with the app component");
        c = app = new OfflineApp(schema, type);
        app.name = name;
      }
      else
      {
        OfflineComponent parent = app.lookup(parentId);
        if (parent == null) throw new Exception("component " + id + " comes before its parent " + parentId);
        c = new OfflineComponent(type, name);
        c.id = id;
        app.add(parent, c);
      }
      for (Slot s : type.slots)
        if (s.isConfig()) c.set(s, s.def().decodeBinary(in));
    }
    if (app == null) throw new Exception("binary app has no components");
    int n = in.u2();
    for (int i = 0; i < n; i++) app.links.add(new Link(in.u2(), in.u1(), in.u2(), in.u1()));
    return app;
  }

////////////////////////////////////////////////////////////////
// Encode
////////////////////////////////////////////////////////////////

  /** Writes the app as XML with kit checksums. */
  public void encodeAppXml(OutputStream out) throws Exception { encodeAppXml(out, false); }

  /** Writes the app as XML; nochk leaves the kit checksums out of the schema. */
  public void encodeAppXml(File f, boolean nochk) throws Exception
  {
    try (OutputStream out = new FileOutputStream(f))
    {
      encodeAppXml(out, nochk);
    }
  }

  private void encodeAppXml(OutputStream out, boolean nochk) throws Exception
  {
    XWriter w = new XWriter(out);
    w.prolog().w("<teltariaApp>").nl();
    w.indent(1).w("<schema>").nl();
    for (Kit k : schema.kits)
    {
      w.indent(2).w("<kit").attr("name", k.name);
      if (!nochk) w.attr("checksum", TextUtil.intToHexString(k.checksum));
      w.w("/>").nl();
    }
    w.indent(1).w("</schema>").nl();
    w.indent(1).w("<app").attr("type", type.qname).w(">").nl();
    encodeXmlProps(w, this, 2);
    for (OfflineComponent k : kids) encodeXmlComp(w, k, 2);
    w.indent(1).w("</app>").nl();
    w.indent(1).w("<links>").nl();
    for (Link l : links)
    {
      OfflineComponent from = lookup(l.fromCompId), to = lookup(l.toCompId);
      w.indent(2).w("<link").attr("from", from.path() + "." + from.type.slot(l.fromSlotId).name)
        .attr("to", to.path() + "." + to.type.slot(l.toSlotId).name).w("/>").nl();
    }
    w.indent(1).w("</links>").nl();
    w.w("</teltariaApp>").nl();
    w.flush();
  }

  private static void encodeXmlComp(XWriter w, OfflineComponent c, int indent)
  {
    w.indent(indent).w("<comp").attr("name", c.name).attr("id", c.id).attr("type", c.type.qname).w(">").nl();
    encodeXmlProps(w, c, indent + 1);
    for (OfflineComponent k : c.kids) encodeXmlComp(w, k, indent + 1);
    w.indent(indent).w("</comp>").nl();
  }

  /** Config properties whose value differs from the slot default. */
  private static void encodeXmlProps(XWriter w, OfflineComponent c, int indent)
  {
    for (Slot s : c.type.slots)
    {
      if (!s.isConfig()) continue;
      Value v = c.get(s);
      if (v == null || v.encodeString().equals(s.def().encodeString())) continue;
      w.indent(indent).w("<prop").attr("name", s.name).attr("val", v.encodeString()).w("/>").nl();
    }
  }

  public void encodeAppBinary(File f) throws Exception
  {
    try (OutputStream out = new FileOutputStream(f))
    {
      encodeAppBinary().writeTo(out);
    }
  }

  public Buf encodeAppBinary()
  {
    Buf b = new Buf(1024);
    b.write(MAGIC, 0, MAGIC.length);
    b.u1(1);
    b.u1(schema.kits.length);
    for (Kit k : schema.kits) b.str(k.name).i4(k.checksum);
    for (OfflineComponent c : treeOrder())
    {
      b.u2(c.id).u2(c.parent == null ? 0xffff : c.parent.id).u1(c.type.kit.id).u1(c.type.id).str(c.name);
      for (Slot s : c.type.slots)
        if (s.isConfig()) c.get(s).encodeBinary(b);
    }
    b.u2(0xffff);
    b.u2(links.size());
    for (Link l : links) b.u2(l.fromCompId).u1(l.fromSlotId).u2(l.toCompId).u1(l.toSlotId);
    return b;
  }

  /** Estimated RAM: 8 bytes per component plus the binary size of every property value. */
  public int ramSize()
  {
    Buf b = new Buf(256);
    int n = 0;
    for (OfflineComponent c : treeOrder())
    {
      n += 8;
      for (Slot s : c.type.slots)
        if (s.isProp() && c.get(s) != null) c.get(s).encodeBinary(b);
    }
    return n + b.size();
  }

  /** Size of the binary (.sab) image. */
  public int flashSize() { return encodeAppBinary().size(); }

  public final Schema schema;
  public final ArrayList<Link> links = new ArrayList<Link>();
  final ArrayList<OfflineComponent> byId = new ArrayList<OfflineComponent>();
}
