// Plain stand-in of a Teltaria controller: the SOX requests the driver sends, each answered from the device's own state.
package teltariadevice;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.BitSet;

import teltaria.Buf;
import teltaria.Kit;
import teltaria.Link;
import teltaria.Slot;
import teltaria.Type;
import teltaria.Value;
import teltaria.offline.OfflineComponent;

/**
 * Request = u1 command letter, u1 replyNum, body; reply = the letter in upper case, the same
 * replyNum, body; a refused request gets '!' replyNum str cause. Strings are UTF-8 + 0; Str values
 * u2 size (with the 0) + bytes + 0. Bodies (request -&gt; reply):
 * <pre>
 * v                                    -&gt; V u1 kitCount, per kit: str name, i4 checksum
 * y                                    -&gt; Y str platformId, u1 scodeFlags, per kit: str version
 * c u2 comp 't'                        -&gt; C u2 comp 't' u1 kitId u1 typeId str name u2 parent (0xffff for
 *                                         the app) u1 permissions u1 childCount u2 child...
 * c u2 comp 'c'|'r'|'C'|'R'            -&gt; C u2 comp what, the config ('c') or runtime ('r') property
 *                                         values in slot order (upper case: operator slots only)
 * c u2 comp 'l'                        -&gt; C u2 comp 'l' (u2 from u1 slot u2 to u1 slot)... u2 0xffff
 * r u2 comp u1 slot                    -&gt; R u2 comp u1 slot u1 typeId ('e' for str slots) value
 * w u2 comp u1 slot value              -&gt; W
 * i u2 comp u1 slot [arg]              -&gt; I
 * s u1 mask u1 n u2 comp...            -&gt; S u1 numSubscribed, then one event per subscribed part
 * u u1 mask u1 n u2 comp...            -&gt; U
 * a u2 parent u1 kit u1 type str name config values (slot order) -&gt; A u2 newCompId
 * d u2 comp                            -&gt; D
 * n u2 comp str name                   -&gt; N
 * l 'a'|'d' u2 from u1 slot u2 to u1 slot -&gt; L
 * q 's' u1 kit u1 type                 -&gt; Q u2 comp... u2 0xffff (components of the type or a subtype)
 * f 'g'|'p' u1 0 str uri i4 size u2 chunkSize u1 0 -&gt; F i4 size u2 chunkSize u1 0
 *     get: then the device sends k u2 chunkNum u2 size bytes for every chunk
 *     put: the client sends those chunks; when all are in, the device writes the file and sends z
 * z                                    -&gt; Z (ends the transfer)
 * b str from str to                    -&gt; B (renames a file of the files folder)
 * </pre>
 * Events (to subscribers, replyNum 0xff): e u2 comp 't'|'c'|'r'|'l' and the body of the matching
 * read reply, one per changed part (1 tree, 2 config, 4 runtime, 8 links).
 */
final class Sox
{
  static final int NO_REPLY = 0xff;

  Sox(Device device) { this.device = device; }

  /** One SOX request of a session (under the device's monitor). */
  void request(DaspServer.Session s, byte[] p)
  {
    if (p.length < 2) return;
    int cmd = p[0] & 0xff, r = p[1] & 0xff;
    Buf in = new Buf(p);
    in.seek(2);
    if (device.settings.trace) System.out.println("sox: <- '" + (char)cmd + "' r=" + r + " " + DaspServer.hex(p));
    try
    {
      switch (cmd)
      {
        case 'v': version(s, r); break;
        case 'y': versionMore(s, r); break;
        case 'c': readComp(s, r, in); break;
        case 'r': readProp(s, r, in); break;
        case 'w': write(s, r, in); break;
        case 'i': invoke(s, r, in); break;
        case 's': subscribe(s, r, in); break;
        case 'u': unsubscribe(s, r, in); break;
        case 'a': add(s, r, in); break;
        case 'd': device.delete(device.comp(in.u2())); reply(s, reply(cmd, r)); break;
        case 'n': rename(s, r, in); break;
        case 'l': link(s, r, in); break;
        case 'q': query(s, r, in); break;
        case 'f': fileOpen(s, r, in); break;
        case 'k': chunk(s, in); break;
        case 'z': s.transfer = null; reply(s, reply(cmd, r)); break;
        case 'b': device.renameFile(in.str(), in.str()); reply(s, reply(cmd, r)); break;
        default: throw new SoxException("unknown command '" + (char)cmd + "'");
      }
    }
    catch (Exception e)
    {
      String cause = e instanceof SoxException || e instanceof IOException ? e.getMessage() : e.toString();
      if (cause == null) cause = e.toString();
      System.out.println("device: refused '" + (char)cmd + "' request: " + cause);
      Buf b = new Buf(32);
      b.u1('!').u1(r).str(cause);
      reply(s, b);
    }
  }

  private static Buf reply(int cmd, int r)
  {
    Buf b = new Buf(64);
    b.u1(Character.toUpperCase(cmd)).u1(r);
    return b;
  }

  private void reply(DaspServer.Session s, Buf b)
  {
    if (device.settings.trace) System.out.println("sox: -> '" + (char)(b.bytes[0]) + "' " + DaspServer.hex(b.trim()));
    s.send(b.trim());
  }

////////////////////////////////////////////////////////////////
// Version
////////////////////////////////////////////////////////////////

  private void version(DaspServer.Session s, int r)
  {
    Buf b = reply('v', r);
    Kit[] kits = device.app.schema.kits;
    b.u1(kits.length);
    for (Kit k : kits) b.str(k.name).i4(k.checksum);
    reply(s, b);
  }

  private void versionMore(DaspServer.Session s, int r)
  {
    Buf b = reply('y', r);
    b.str(device.platformId).u1(device.scodeFlags());
    for (Kit k : device.app.schema.kits) b.str(k.version.toString());
    reply(s, b);
  }

////////////////////////////////////////////////////////////////
// Components
////////////////////////////////////////////////////////////////

  private void readComp(DaspServer.Session s, int r, Buf in) throws Exception
  {
    OfflineComponent c = device.comp(in.u2());
    int what = in.u1();
    Buf b = reply('c', r);
    switch (what)
    {
      case 't': tree(b, c, s.user); break;
      case 'c': case 'r': case 'C': case 'R': props(b, c, what); break;
      case 'l': links(b, c); break;
      default: throw new SoxException("unknown readComp part '" + (char)what + "'");
    }
    reply(s, b);
  }

  private void tree(Buf b, OfflineComponent c, String user)
  {
    OfflineComponent[] kids = c.getChildren();
    b.u2(c.id).u1('t').u1(c.type.kit.id).u1(c.type.id).str(c.name)
     .u2(c.parent == null ? 0xffff : c.parent.id).u1(device.permissions(c, user)).u1(kids.length);
    for (OfflineComponent k : kids) b.u2(k.id);
  }

  private static void props(Buf b, OfflineComponent c, int what)
  {
    boolean operatorOnly = what == 'C' || what == 'R';
    boolean config = what == 'C' || what == 'c';
    b.u2(c.id).u1(what);
    for (Slot s : c.type.slots)
    {
      if (!s.isProp() || (operatorOnly && !s.isOperator()) || (config ? s.isRuntime() : s.isConfig())) continue;
      c.get(s).encodeBinary(b);
    }
  }

  private void links(Buf b, OfflineComponent c)
  {
    b.u2(c.id).u1('l');
    for (Link l : device.links(c)) b.u2(l.fromCompId).u1(l.fromSlotId).u2(l.toCompId).u1(l.toSlotId);
    b.u2(0xffff);
  }

  /** Change events for the parts in mask (tree, config, runtime, links), one message each. */
  void events(DaspServer.Session s, OfflineComponent c, int mask)
  {
    if ((mask & Device.TREE) != 0) { Buf b = event(); tree(b, c, s.user); reply(s, b); }
    if ((mask & Device.CONFIG) != 0) { Buf b = event(); props(b, c, 'c'); reply(s, b); }
    if ((mask & Device.RUNTIME) != 0) { Buf b = event(); props(b, c, 'r'); reply(s, b); }
    if ((mask & Device.LINKS) != 0) { Buf b = event(); links(b, c); reply(s, b); }
  }

  private static Buf event()
  {
    Buf b = new Buf(64);
    b.u1('e').u1(NO_REPLY);
    return b;
  }

  private void readProp(DaspServer.Session s, int r, Buf in) throws Exception
  {
    OfflineComponent c = device.comp(in.u2());
    Slot slot = Device.slot(c, in.u1());
    if (slot.isAction()) throw new SoxException("slot " + slot.name + " is an action");
    Buf b = reply('r', r);
    b.u2(c.id).u1(slot.id).u1(slot.isAsStr() ? Value.strId : slot.type.id);
    c.get(slot).encodeBinary(b);
    reply(s, b);
  }

  private void write(DaspServer.Session s, int r, Buf in) throws Exception
  {
    OfflineComponent c = device.comp(in.u2());
    Slot slot = Device.slot(c, in.u1());
    if (slot.isAction()) throw new SoxException("slot " + slot.name + " is an action");
    Value v = Device.proto(slot).decodeBinary(in); // decoded by the slot's own type; extra bytes are ignored
    device.set(c, slot, v);
    System.out.println("device: write " + c.path() + "." + slot.name + " = " + v);
    reply(s, reply('w', r));
  }

  private void invoke(DaspServer.Session s, int r, Buf in) throws Exception
  {
    OfflineComponent c = device.comp(in.u2());
    Slot slot = Device.slot(c, in.u1());
    if (!slot.isAction()) throw new SoxException("slot " + slot.name + " is not an action");
    Value arg = null;
    if (slot.type.id != Value.voidId)
    {
      if (in.pos() >= in.size()) throw new SoxException("action " + slot.name + " needs an argument");
      arg = Device.proto(slot).decodeBinary(in);
    }
    System.out.println("device: invoke " + c.path() + "." + slot.name + (arg == null ? "" : "(" + arg + ")"));
    device.invoke(c, slot, arg);
    reply(s, reply('i', r));
  }

  private void subscribe(DaspServer.Session s, int r, Buf in) throws Exception
  {
    int mask = in.u1() & 0xf, n = in.u1();
    int[] ids = new int[n];
    int ok = 0;
    for (int i = 0; i < n; i++)
    {
      ids[i] = in.u2();
      if (device.app.lookup(ids[i]) == null || mask == 0) { ids[i] = -1; continue; }
      Integer old = s.subscriptions.get(ids[i]);
      s.subscriptions.put(ids[i], (old == null ? 0 : old) | mask);
      ok++;
    }
    Buf b = reply('s', r);
    b.u1(ok);
    reply(s, b);
    for (int id : ids) if (id >= 0) events(s, device.app.lookup(id), mask);
  }

  private void unsubscribe(DaspServer.Session s, int r, Buf in) throws Exception
  {
    int mask = in.u1(), n = in.u1();
    for (int i = 0; i < n; i++)
    {
      int id = in.u2();
      Integer old = s.subscriptions.get(id);
      if (old == null) continue;
      int left = old & ~mask;
      if (left == 0) s.subscriptions.remove(id);
      else s.subscriptions.put(id, left);
    }
    reply(s, reply('u', r));
  }

  private void add(DaspServer.Session s, int r, Buf in) throws Exception
  {
    OfflineComponent parent = device.comp(in.u2());
    Kit kit = device.app.schema.kit(in.u1());
    int typeId = in.u1();
    Type type = kit == null ? null : kit.type(typeId);
    if (type == null) throw new SoxException("unknown type " + typeId + " of kit " + kit);
    String name = in.str();
    OfflineComponent c = device.add(parent, type, name, in);
    System.out.println("device: added " + c.path() + " [" + c.id + " " + type + "]");
    Buf b = reply('a', r);
    b.u2(c.id);
    reply(s, b);
  }

  private void rename(DaspServer.Session s, int r, Buf in) throws Exception
  {
    OfflineComponent c = device.comp(in.u2());
    String old = c.path();
    device.rename(c, in.str());
    System.out.println("device: renamed " + old + " -> " + c.path());
    reply(s, reply('n', r));
  }

  private void link(DaspServer.Session s, int r, Buf in) throws Exception
  {
    int op = in.u1();
    Link l = new Link(in.u2(), in.u1(), in.u2(), in.u1());
    if (op == 'a') device.addLink(l);
    else if (op == 'd') device.deleteLink(l);
    else throw new SoxException("unknown link operation '" + (char)op + "'");
    System.out.println("device: link " + (op == 'a' ? "added " : "deleted ") + l);
    reply(s, reply('l', r));
  }

  private void query(DaspServer.Session s, int r, Buf in) throws Exception
  {
    int q = in.u1();
    if (q != 's') throw new SoxException("unknown query '" + (char)q + "'");
    int kitId = in.u1(), typeId = in.u1();
    Kit kit = device.app.schema.kit(kitId);
    Type t = kit == null ? null : kit.type(typeId);
    if (t == null) throw new SoxException("unknown type " + kitId + "::" + typeId);
    Buf b = reply('q', r);
    for (OfflineComponent c : device.query(t)) b.u2(c.id);
    b.u2(0xffff);
    reply(s, b);
  }

////////////////////////////////////////////////////////////////
// Files
////////////////////////////////////////////////////////////////

  static final class Transfer
  {
    boolean put;
    String uri;
    File file;
    int size;
    int chunkSize;
    int chunks;
    byte[] data;
    final BitSet got = new BitSet();
  }

  private void fileOpen(DaspServer.Session s, int r, Buf in) throws Exception
  {
    int method = in.u1();
    in.u1();
    String uri = in.str();
    int size = in.i4();
    int chunk = in.u2();
    int max = s.soxRoom() - 6;
    chunk = chunk <= 0 ? max : Math.min(chunk, max);
    Transfer t = new Transfer();
    t.uri = uri;
    t.file = device.file(uri);
    t.chunkSize = chunk;
    if (method == 'g')
    {
      if (!t.file.isFile()) throw new SoxException("no file " + uri);
      t.data = Files.readAllBytes(t.file.toPath());
      t.size = t.data.length;
    }
    else if (method == 'p')
    {
      if (size < 0) throw new SoxException("bad file size " + size);
      if (t.file.isDirectory()) throw new SoxException(uri + " is a folder");
      t.put = true;
      t.size = size;
      t.data = new byte[size];
    }
    else
      throw new SoxException("unknown file method '" + (char)method + "'");
    t.chunks = (t.size + chunk - 1) / chunk;
    s.transfer = t;
    Buf b = reply('f', r);
    b.i4(t.size).u2(chunk).u1(0);
    reply(s, b);
    System.out.println("device: file " + (t.put ? "put " : "get ") + uri + " (" + t.size + " bytes, " + t.chunks + " chunks of " + chunk + ")");
    if (!t.put)
      for (int i = 0; i < t.chunks; i++)
      {
        int off = i * chunk, len = Math.min(chunk, t.size - off);
        Buf k = new Buf(len + 6);
        k.u1('k').u1(NO_REPLY).u2(i).u2(len).write(t.data, off, len);
        reply(s, k);
      }
  }

  private void chunk(DaspServer.Session s, Buf in) throws Exception
  {
    Transfer t = s.transfer;
    int num = in.u2(), len = in.u2();
    byte[] bytes = in.readBytes(len);
    if (t == null || !t.put) return; // no put open: nothing to do with it
    int off = num * t.chunkSize;
    if (off + len > t.size || (t.chunks > 0 && num >= t.chunks) || (t.chunks == 0 && len > 0))
      throw new SoxException("chunk " + num + " outside " + t.uri);
    System.arraycopy(bytes, 0, t.data, off, len);
    t.got.set(num);
    if (t.got.cardinality() < Math.max(1, t.chunks)) return;
    Files.createDirectories(t.file.getAbsoluteFile().getParentFile().toPath());
    Files.write(t.file.toPath(), t.data);
    System.out.println("device: file " + t.uri + " written (" + t.size + " bytes)");
    s.transfer = null;
    Buf z = new Buf(2);
    z.u1('z').u1(NO_REPLY);
    reply(s, z);
  }

////////////////////////////////////////////////////////////////
// Serial framing
////////////////////////////////////////////////////////////////

  /** Length of the SOX request at b[off..off+len); 0 when it cannot be told (the caller takes the rest). */
  int requestLength(byte[] b, int off, int len)
  {
    try
    {
      Buf in = new Buf(Arrays.copyOfRange(b, off, off + len));
      int cmd = in.u1();
      in.u1();
      switch (cmd)
      {
        case 'v': case 'y': case 'z': return 2;
        case 'c': case 'r': in.u2(); in.u1(); return in.pos();
        case 'd': return 4;
        case 'l': return 9;
        case 'n': in.u2(); in.str(); return in.pos();
        case 'b': in.str(); in.str(); return in.pos();
        case 'q': return in.u1() == 's' ? 5 : 0;
        case 's': case 'u': in.u1(); return 4 + 2 * in.u1();
        case 'k': in.u2(); return 6 + in.u2();
        case 'f': in.u1(); in.u1(); in.str(); in.i4(); in.u2(); return in.pos() + 1;
        case 'w': case 'i':
        {
          OfflineComponent c = device.app.lookup(in.u2());
          Slot s = c == null ? null : c.type.slot(in.u1());
          if (s == null) return 0;
          if (cmd == 'w' || s.type.id != Value.voidId) Device.proto(s).decodeBinary(in);
          return in.pos();
        }
        case 'a':
        {
          in.u2();
          Kit k = device.app.schema.kit(in.u1());
          Type t = k == null ? null : k.type(in.u1());
          if (t == null) return 0;
          in.str();
          for (Slot s : t.slots) if (s.isConfig()) Device.proto(s).decodeBinary(in);
          return in.pos();
        }
        default: return 0;
      }
    }
    catch (IOException | RuntimeException e)
    {
      return 0;
    }
  }

  private final Device device;
}
