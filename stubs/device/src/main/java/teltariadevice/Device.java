// Plain stand-in of a Teltaria controller: the device's state (app component tree, files folder, clock) and what its components do.
package teltariadevice;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import teltaria.Bool;
import teltaria.Buf;
import teltaria.Kit;
import teltaria.Link;
import teltaria.Slot;
import teltaria.Str;
import teltaria.Type;
import teltaria.Value;
import teltaria.offline.OfflineApp;
import teltaria.offline.OfflineComponent;
import teltaria.platform.PlatformDb;
import teltaria.platform.PlatformManifest;

/**
 * The app (component 0 and its tree, the toolkit's OfflineApp) is the device's live state. Every
 * change goes through set / add / delete / rename / link so that it marks what changed (tree,
 * config, runtime, links) for the change events sent to subscribers. All methods run under the
 * device's monitor.
 *
 * What components do each scan (app.scanPeriod ms): links copy values (converted to the target
 * slot's type); control::NumericWritable and BooleanWritable: out = overrider unless auto (NaN /
 * null), else in unless auto, else fallback; control::Add2: out = in1 + in2; schedules
 * (boolScheduleN, ontrolTime::WeeklySchedule): out = enabled and a period (start &lt;= minute &lt;
 * stop, stop 1439 = end of day, day 0 = Sunday) holds now, else defaultOut (when the type has
 * it); datetime::DateTimeService: nanos (since 2000-01-01 UTC) and the local date fields (utcOffset
 * seconds) once a second; sys::PlatformService: platformId, platformVer, memAvailable;
 * ontrolOx::OxPage: pageId = its component id; ontrolOx::OxBase: activePageId starts at
 * homePageId.
 * Actions: sys::App.save writes app.sab; sys::PlatformService.restart applies *.stage files and
 * reloads app.sab; PlatformService.deleteFile deletes a file or "folder/*";
 * DateTimeService.setSysClock sets the clock (nanos since 2000); OxBase.trigBacklight turns
 * backlight on; ontrolPion::PionPlatformService.setLAN applies (records) its ip, sm and gw addresses.
 */
final class Device
{
  static final int TREE = 1, CONFIG = 2, RUNTIME = 4, LINKS = 8;
  static final long EPOCH_2000_MS = 946684800000L;
  static final String PLATFORM_VER = "1.0.0";
  static final long RAM = 512 * 1024;

  Device(Settings settings) throws Exception
  {
    this.settings = settings;
    platformId = settings.platformId;
    filesDir = settings.files.getAbsoluteFile();
    Files.createDirectories(filesDir.toPath());
    File appFile;
    boolean fresh = true;
    if (settings.app != null)
      appFile = new File(settings.app);
    else if (new File(filesDir, "app.sab").isFile())
    {
      appFile = new File(filesDir, "app.sab");
      fresh = false;
    }
    else
    {
      appFile = Settings.sampleApp();
      if (appFile == null) throw new Exception("no app: give --app (stubs/apps/app.sax not found from " + System.getProperty("user.dir") + ")");
    }
    app = OfflineApp.decodeApp(appFile);
    System.out.println("device: app " + appFile.getAbsolutePath() + " (" + (app.maxId() + 1) + " ids, kits " + app.schema + ")");
    if (fresh || !new File(filesDir, "kits.scode").isFile()) writeKitsImage();
    if (fresh) save();
  }

  /** Set by the main loop once the DASP side exists. */
  DaspServer server;

////////////////////////////////////////////////////////////////
// Values
////////////////////////////////////////////////////////////////

  OfflineComponent comp(int id) throws SoxException
  {
    OfflineComponent c = app.lookup(id);
    if (c == null) throw new SoxException("no component " + id);
    return c;
  }

  static Slot slot(OfflineComponent c, int id) throws SoxException
  {
    Slot s = c.type.slot(id);
    if (s == null) throw new SoxException("no slot " + id + " on " + c.type);
    return s;
  }

  /** Sets a property; a different value marks the component changed (config or runtime). */
  void set(OfflineComponent c, Slot s, Value v)
  {
    if (s.isAction() || v == null) return;
    if (same(c.get(s), v)) return;
    c.set(s, v);
    changed(c.id, s.isConfig() ? CONFIG : RUNTIME);
  }

  void set(OfflineComponent c, String slotName, Value v)
  {
    Slot s = c.type.slot(slotName);
    if (s != null) set(c, s, v);
  }

  static boolean same(Value a, Value b)
  {
    if (a == null || b == null) return a == b;
    Buf x = new Buf(16), y = new Buf(16);
    a.encodeBinary(x);
    b.encodeBinary(y);
    return a.typeId() == b.typeId() && Arrays.equals(x.trim(), y.trim());
  }

  /** The prototype that decodes a value of this slot: Str for asStr slots, else the slot type's default. */
  static Value proto(Slot s)
  {
    return s.isAsStr() ? Str.make("") : Value.defaultForType(s.type.id);
  }

  void changed(int compId, int what)
  {
    Integer old = dirty.get(compId);
    dirty.put(compId, (old == null ? 0 : old) | what);
  }

////////////////////////////////////////////////////////////////
// Tree and links
////////////////////////////////////////////////////////////////

  static String checkName(String name)
  {
    if (name == null || name.isEmpty()) return "name empty";
    if (name.length() > 7) return "name too long: " + name;
    for (int i = 0; i < name.length(); i++)
    {
      char c = name.charAt(i);
      boolean letter = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
      if (i == 0 && !letter) return "invalid first character: " + name;
      if (!letter && !(c >= '0' && c <= '9') && c != '_') return "invalid character in " + name;
    }
    return null;
  }

  OfflineComponent add(OfflineComponent parent, Type type, String name, Buf configValues) throws SoxException
  {
    if (type == null || type.isPrimitive()) throw new SoxException("unknown type");
    String err = checkName(name);
    if (err != null) throw new SoxException(err);
    if (parent.child(name) != null) throw new SoxException("duplicate name " + name + " under " + parent.path());
    OfflineComponent c = new OfflineComponent(type, name);
    for (Slot s : type.slots)
    {
      if (!s.isConfig()) continue;
      if (configValues.pos() >= configValues.size()) break; // the rest keep their defaults
      try
      {
        c.set(s, proto(s).decodeBinary(configValues));
      }
      catch (IOException e)
      {
        throw new SoxException("bad value for " + s.name + ": " + e.getMessage());
      }
    }
    app.add(parent, c);
    changed(parent.id, TREE);
    return c;
  }

  void delete(OfflineComponent c) throws SoxException
  {
    if (c == app) throw new SoxException("cannot delete the app");
    ArrayList<OfflineComponent> gone = new ArrayList<OfflineComponent>();
    collect(c, gone);
    for (Link l : app.links)
      for (OfflineComponent g : gone)
        if (l.fromCompId == g.id || l.toCompId == g.id)
        {
          changed(l.fromCompId, LINKS);
          changed(l.toCompId, LINKS);
        }
    OfflineComponent parent = c.parent;
    app.remove(c);
    changed(parent.id, TREE);
    for (OfflineComponent g : gone)
    {
      dirty.remove(g.id);
      if (server != null) server.forget(g.id);
    }
  }

  private static void collect(OfflineComponent c, List<OfflineComponent> acc)
  {
    acc.add(c);
    for (OfflineComponent k : c.getChildren()) collect(k, acc);
  }

  void rename(OfflineComponent c, String name) throws SoxException
  {
    String err = checkName(name);
    if (err != null) throw new SoxException(err);
    if (c.parent != null && c.parent.child(name) != null && c.parent.child(name) != c)
      throw new SoxException("duplicate name " + name + " under " + c.parent.path());
    c.name = name;
    changed(c.id, TREE);
  }

  void addLink(Link l) throws SoxException
  {
    OfflineComponent from = comp(l.fromCompId), to = comp(l.toCompId);
    Slot fs = slot(from, l.fromSlotId), ts = slot(to, l.toSlotId);
    if (fs.isAction()) throw new SoxException("link from an action: " + fs);
    if (from == to && fs == ts) throw new SoxException("link to itself");
    if (app.links.contains(l)) return;
    app.links.add(new Link(l.fromCompId, l.fromSlotId, l.toCompId, l.toSlotId));
    changed(l.fromCompId, LINKS);
    changed(l.toCompId, LINKS);
  }

  void deleteLink(Link l) throws SoxException
  {
    if (!app.links.remove(l)) throw new SoxException("no link " + l);
    changed(l.fromCompId, LINKS);
    changed(l.toCompId, LINKS);
  }

  /** Links from or to the component. */
  List<Link> links(OfflineComponent c)
  {
    ArrayList<Link> acc = new ArrayList<Link>();
    for (Link l : app.links)
      if (l.fromCompId == c.id || l.toCompId == c.id) acc.add(l);
    return acc;
  }

  /** Components of this type or a subtype, in tree order. */
  List<OfflineComponent> query(Type t)
  {
    ArrayList<OfflineComponent> all = new ArrayList<OfflineComponent>(), acc = new ArrayList<OfflineComponent>();
    collect(app, all);
    for (OfflineComponent c : all) if (c.type.is(t)) acc.add(c);
    return acc;
  }

  boolean is(OfflineComponent c, String qname)
  {
    Type t = app.schema.type(qname);
    return t != null && c.type.is(t);
  }

////////////////////////////////////////////////////////////////
// Users
////////////////////////////////////////////////////////////////

  /** The sys::User of that name (the component name is the user name), or null. */
  OfflineComponent user(String name)
  {
    Type t = app.schema.type("sys::User");
    if (t == null || name == null) return null;
    for (OfflineComponent c : query(t)) if (c.name.equals(name)) return c;
    return null;
  }

  /** The user's stored credential digest (sys::User.cred), or null. */
  byte[] credentials(String name)
  {
    OfflineComponent u = user(name);
    if (u == null) return null;
    Value v = u.get("cred");
    return v instanceof Buf ? ((Buf)v).trim() : null;
  }

  /**
   * The user's rights on a component: the OR of the user's permission bytes (sys::User.perm, one
   * byte per security group) of the groups in the component's meta (low 4 bits); 0 without user.
   */
  int permissions(OfflineComponent c, String userName)
  {
    OfflineComponent u = user(userName);
    if (u == null) return 0;
    int perm = u.getInt("perm");
    int groups = c.getInt("meta") & 0xf;
    int p = 0;
    for (int g = 0; g < 4; g++)
      if ((groups & (1 << g)) != 0) p |= (perm >> (8 * g)) & 0xff;
    return p;
  }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  void invoke(OfflineComponent c, Slot action, Value arg) throws Exception
  {
    String n = action.name;
    if (is(c, "sys::App") && n.equals("save"))
      save();
    else if (is(c, "sys::PlatformService") && n.equals("restart"))
      restartPending = true;
    else if (is(c, "sys::PlatformService") && n.equals("deleteFile"))
      deleteFiles(text(arg));
    else if (is(c, "datetime::DateTimeService") && n.equals("setSysClock"))
    {
      long nanos = ((teltaria.Long)arg).val;
      clockOffsetNanos = nanos - realNanos();
      lastClockSecond = Long.MIN_VALUE;
      System.out.println("device: clock set to " + LocalDateTime.ofEpochSecond(EPOCH_2000_MS / 1000 + nanos / 1000000000L, 0, ZoneOffset.UTC) + " UTC");
      clock(c);
    }
    else if (is(c, "ontrolOx::OxBase") && n.equals("trigBacklight"))
      set(c, "backlight", Bool.TRUE);
    else if (is(c, "ontrolPion::PionPlatformService") && n.equals("setLAN"))
    {
      String s = "";
      for (String a : new String[] { "ip", "sm", "gw" })
        s += " " + a + " " + c.getInt(a + 1) + "." + c.getInt(a + 2) + "." + c.getInt(a + 3) + "." + c.getInt(a + 4);
      lan = s.trim();
      System.out.println("device: LAN set to " + lan);
    }
    // other actions have no effect on this stand-in
  }

  private static String text(Value v)
  {
    if (v instanceof Str) return ((Str)v).val;
    if (v instanceof Buf)
    {
      byte[] b = ((Buf)v).trim();
      int n = 0;
      while (n < b.length && b[n] != 0) n++;
      return new String(b, 0, n, java.nio.charset.StandardCharsets.UTF_8);
    }
    return v == null ? "" : v.encodeString();
  }

////////////////////////////////////////////////////////////////
// Files
////////////////////////////////////////////////////////////////

  /** A file of the files folder; '\' counts as '/', no ".." allowed. */
  File file(String uri) throws SoxException
  {
    String u = uri.replace('\\', '/');
    while (u.startsWith("/")) u = u.substring(1);
    if (u.isEmpty()) throw new SoxException("empty file name");
    for (String part : u.split("/"))
      if (part.equals("..") || part.equals(".")) throw new SoxException("bad file name " + uri);
    return new File(filesDir, u);
  }

  void renameFile(String from, String to) throws Exception
  {
    File f = file(from), t = file(to);
    if (!f.isFile()) throw new SoxException("no file " + from);
    Files.createDirectories(t.getAbsoluteFile().getParentFile().toPath());
    Files.move(f.toPath(), t.toPath(), StandardCopyOption.REPLACE_EXISTING);
    System.out.println("device: renamed file " + from + " -> " + to);
  }

  /** "folder/*" (or "*.ext" patterns) deletes the matching files; a plain name deletes that file. */
  void deleteFiles(String spec) throws Exception
  {
    File f = file(spec);
    String name = f.getName();
    if (name.contains("*") || name.contains("?"))
    {
      File dir = f.getParentFile();
      if (!dir.isDirectory()) return;
      try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir.toPath(), name))
      {
        for (Path p : ds) if (Files.isRegularFile(p)) Files.delete(p);
      }
    }
    else if (!f.delete())
      throw new SoxException("no file " + spec);
    System.out.println("device: deleted files " + spec);
  }

  /** sys::App.save: the app as app.sab in the files folder. */
  void save() throws IOException
  {
    File tmp = new File(filesDir, "app.sab.saving");
    try
    {
      app.encodeAppBinary(tmp);
    }
    catch (Exception e)
    {
      throw new IOException("save failed: " + e.getMessage(), e);
    }
    Files.move(tmp.toPath(), new File(filesDir, "app.sab").toPath(), StandardCopyOption.REPLACE_EXISTING);
    System.out.println("device: app saved to " + new File(filesDir, "app.sab"));
  }

  /** kits.scode in the files folder: the kits image of the running schema (format of the toolkit's sedonac stand-in). */
  void writeKitsImage() throws Exception
  {
    PlatformManifest pm = PlatformDb.db().load(platformId);
    Buf b = new Buf(256);
    b.write(new byte[] { 'T', 'S', 'C', 'D' }, 0, 4);
    b.u1(1);
    b.str(pm != null ? pm.endian : "little");
    b.u1(pm != null ? pm.blockSize : 4);
    b.u1(pm != null ? pm.refSize : 4);
    b.u1(pm == null ? 0 : (pm.debug ? 1 : 0) | (pm.test ? 2 : 0) | (pm.armDouble ? 4 : 0));
    b.str("sys::Sys.main");
    b.u1(app.schema.kits.length);
    for (Kit k : app.schema.kits) b.str(k.name).i4(k.checksum).str(k.version.toString());
    Files.write(new File(filesDir, "kits.scode").toPath(), b.trim());
  }

  /** The flags byte of kits.scode (1 debug, 2 test, 4 armDouble); 0 when unreadable. */
  int scodeFlags()
  {
    try
    {
      Buf b = new Buf(Files.readAllBytes(new File(filesDir, "kits.scode").toPath()));
      b.readBytes(5);
      b.str();
      b.u1();
      b.u1();
      return b.u1();
    }
    catch (Exception e)
    {
      return 0;
    }
  }

  /**
   * PlatformService.restart: the sessions are closed, app.sab.stage and kits.scode.stage replace
   * app.sab and kits.scode, app.sab is loaded again (the old app stays when it cannot be read).
   */
  void restart()
  {
    restartPending = false;
    System.out.println("device: restarting");
    if (server != null) server.closeAll("device restart");
    try
    {
      for (String n : new String[] { "app.sab", "kits.scode" })
      {
        File stage = new File(filesDir, n + ".stage");
        if (stage.isFile())
        {
          Files.move(stage.toPath(), new File(filesDir, n).toPath(), StandardCopyOption.REPLACE_EXISTING);
          System.out.println("device: staged " + n + " applied");
        }
      }
      app = OfflineApp.decodeApp(new File(filesDir, "app.sab"));
      System.out.println("device: app.sab loaded (" + (app.maxId() + 1) + " ids, kits " + app.schema + ")");
    }
    catch (Exception e)
    {
      System.out.println("device: restart kept the old app: " + e.getMessage());
    }
    dirty.clear();
    lastClockSecond = Long.MIN_VALUE;
  }

////////////////////////////////////////////////////////////////
// Scan
////////////////////////////////////////////////////////////////

  int scanPeriodMs()
  {
    Slot s = app.type.slot("scanPeriod");
    int p = s == null ? 50 : app.getInt(s);
    return Math.max(10, Math.min(1000, p));
  }

  /** One scan: links, then every component in tree order. */
  void scan()
  {
    for (Link l : new ArrayList<Link>(app.links))
    {
      OfflineComponent from = app.lookup(l.fromCompId), to = app.lookup(l.toCompId);
      if (from == null || to == null) continue;
      Slot fs = from.type.slot(l.fromSlotId), ts = to.type.slot(l.toSlotId);
      if (fs == null || ts == null || fs.isAction() || ts.isAction()) continue;
      Value v = convert(from.get(fs), ts);
      if (v != null) set(to, ts, v);
    }
    ArrayList<OfflineComponent> all = new ArrayList<OfflineComponent>();
    collect(app, all);
    for (OfflineComponent c : all) execute(c);
  }

  private void execute(OfflineComponent c)
  {
    if (is(c, "control::NumericWritable"))
    {
      float o = num(c, "overrider"), in = num(c, "in");
      set(c, "out", teltaria.Float.make(!Float.isNaN(o) ? o : !Float.isNaN(in) ? in : num(c, "fallback")));
    }
    else if (is(c, "control::BooleanWritable"))
    {
      Bool o = (Bool)c.get("overrider"), in = (Bool)c.get("in");
      set(c, "out", !o.isNull() ? o : !in.isNull() ? in : (Bool)c.get("fallback"));
    }
    else if (is(c, "control::Add2"))
      set(c, "out", teltaria.Float.make(num(c, "in1") + num(c, "in2")));
    else if (c.type.name.startsWith("boolSchedule") || is(c, "ontrolTime::WeeklySchedule"))
      schedule(c);
    else if (is(c, "datetime::DateTimeService"))
      clock(c);
    else if (is(c, "sys::PlatformService"))
    {
      set(c, "platformId", Str.make(platformId));
      set(c, "platformVer", Str.make(PLATFORM_VER));
      set(c, "memAvailable", teltaria.Long.make(RAM - app.ramSize()));
    }
    else if (is(c, "ontrolOx::OxPage"))
      set(c, "pageId", teltaria.Short.make(c.id));
    else if (is(c, "ontrolOx::OxBase") && c.getInt("activePageId") == 0)
      set(c, "activePageId", teltaria.Short.make(c.getInt("homePageId")));
  }

  private void schedule(OfflineComponent c)
  {
    Slot en = c.type.slot("enabled"), def = c.type.slot("defaultOut");
    boolean out = def != null && ((Bool)c.get(def)).val;
    if (en == null || ((Bool)c.get(en)).val)
    {
      LocalDateTime now = localTime();
      int dow = now.getDayOfWeek().getValue() % 7; // 0 = Sunday
      int minute = now.getHour() * 60 + now.getMinute();
      for (Slot s : c.type.slots)
      {
        if (!s.name.endsWith("Start")) continue;
        String p = s.name.substring(0, s.name.length() - 5);
        Slot stop = c.type.slot(p + "Stop"), day = c.type.slot(p + "Day");
        if (stop == null || day == null) continue;
        int a = c.getInt(s), b = c.getInt(stop), d = c.getInt(day);
        if (d == dow && a < b && minute >= a && (minute < b || b >= 1439)) out = true;
      }
    }
    set(c, "out", Bool.make(out));
  }

  /** Nanoseconds since 2000-01-01 UTC by this machine's clock. */
  static long realNanos() { return (System.currentTimeMillis() - EPOCH_2000_MS) * 1000000L; }

  /** The device clock: nanoseconds since 2000-01-01 UTC. */
  long nanos() { return realNanos() + clockOffsetNanos; }

  /** Local date and time of the device: its clock plus the DateTimeService's utcOffset (none: UTC). */
  LocalDateTime localTime()
  {
    long secs = nanos() / 1000000000L;
    Type t = app.schema.type("datetime::DateTimeService");
    if (t != null)
      for (OfflineComponent d : query(t)) { secs += d.getInt("utcOffset"); break; }
    return LocalDateTime.ofEpochSecond(EPOCH_2000_MS / 1000 + secs, 0, ZoneOffset.UTC);
  }

  private void clock(OfflineComponent c)
  {
    long n = nanos();
    long sec = Math.floorDiv(n, 1000000000L);
    if (sec == lastClockSecond) return;
    lastClockSecond = sec;
    LocalDateTime t = LocalDateTime.ofEpochSecond(EPOCH_2000_MS / 1000 + sec + c.getInt("utcOffset"), 0, ZoneOffset.UTC);
    set(c, "nanos", teltaria.Long.make(n));
    set(c, "year", teltaria.Short.make(t.getYear()));
    set(c, "month", teltaria.Byte.make(t.getMonthValue()));
    set(c, "day", teltaria.Byte.make(t.getDayOfMonth()));
    set(c, "hour", teltaria.Byte.make(t.getHour()));
    set(c, "minute", teltaria.Byte.make(t.getMinute()));
    set(c, "second", teltaria.Byte.make(t.getSecond()));
    set(c, "dayOfWeek", teltaria.Byte.make(t.getDayOfWeek().getValue() % 7));
  }

  private static float num(OfflineComponent c, String slot)
  {
    Slot s = c.type.slot(slot);
    return s == null ? Float.NaN : (float)num(c.get(s));
  }

  static double num(Value v)
  {
    if (v instanceof Bool) return ((Bool)v).isNull() ? Double.NaN : ((Bool)v).val ? 1 : 0;
    if (v instanceof teltaria.Byte) return ((teltaria.Byte)v).val;
    if (v instanceof teltaria.Short) return ((teltaria.Short)v).val;
    if (v instanceof teltaria.Int) return ((teltaria.Int)v).val;
    if (v instanceof teltaria.Long) return ((teltaria.Long)v).val;
    if (v instanceof teltaria.Float) return ((teltaria.Float)v).val;
    if (v instanceof teltaria.Double) return ((teltaria.Double)v).val;
    return Double.NaN;
  }

  /** A value for the target slot's type (numbers and bools convert; Str and Buf only to their own kind); null when it does not fit. */
  static Value convert(Value v, Slot to)
  {
    if (v == null) return null;
    if (to.isAsStr()) return v instanceof Str ? v : null;
    int t = to.type.id;
    if (t == Value.bufId) return v instanceof Buf ? v : null;
    if (v instanceof Str || v instanceof Buf) return null;
    double d = num(v);
    switch (t)
    {
      case Value.boolId:   return v instanceof Bool ? v : Double.isNaN(d) ? Bool.NULL : Bool.make(d != 0);
      case Value.byteId:   return teltaria.Byte.make(Double.isNaN(d) ? 0 : (int)d);
      case Value.shortId:  return teltaria.Short.make(Double.isNaN(d) ? 0 : (int)d);
      case Value.intId:    return teltaria.Int.make(Double.isNaN(d) ? 0 : (int)d);
      case Value.longId:   return teltaria.Long.make(Double.isNaN(d) ? 0 : (long)d);
      case Value.floatId:  return teltaria.Float.make((float)d);
      case Value.doubleId: return teltaria.Double.make(d);
      default:             return null;
    }
  }

////////////////////////////////////////////////////////////////
// Change events
////////////////////////////////////////////////////////////////

  /** Sends the changes marked since the last call to the sessions subscribed to them. */
  void flushEvents()
  {
    if (dirty.isEmpty()) return;
    LinkedHashMap<Integer, Integer> d = new LinkedHashMap<Integer, Integer>(dirty);
    dirty.clear();
    if (server == null) return;
    for (Iterator<Map.Entry<Integer, Integer>> it = d.entrySet().iterator(); it.hasNext(); )
    {
      Map.Entry<Integer, Integer> e = it.next();
      OfflineComponent c = app.lookup(e.getKey());
      if (c != null) server.changed(c, e.getValue());
    }
  }

////////////////////////////////////////////////////////////////
// Console / API (device-side changes)
////////////////////////////////////////////////////////////////

  /** "path.slot" or "compId.slotId" to component and slot. */
  Object[] address(String a) throws SoxException
  {
    int dot = a.lastIndexOf('.');
    if (dot < 0) throw new SoxException("address is path.slot or compId.slotId: " + a);
    String cs = a.substring(0, dot), ss = a.substring(dot + 1);
    OfflineComponent c = cs.matches("\\d+") ? app.lookup(Integer.parseInt(cs)) : app.lookup(cs.startsWith("/") ? cs : "/" + cs);
    if (c == null) throw new SoxException("no component " + cs);
    Slot s = ss.matches("\\d+") ? c.type.slot(Integer.parseInt(ss)) : c.type.slot(ss);
    if (s == null) throw new SoxException("no slot " + ss + " on " + c.type);
    return new Object[] { c, s };
  }

  /** Device-side write (console "set"): the same effect as a change made by the device's own logic. */
  synchronized String setFromConsole(String address, String text) throws Exception
  {
    Object[] cs = address(address);
    OfflineComponent c = (OfflineComponent)cs[0];
    Slot s = (Slot)cs[1];
    if (s.isAction())
    {
      invoke(c, s, s.type.id == Value.voidId ? null : proto(s).decodeString(text));
      return "invoked " + c.path() + "." + s.name;
    }
    set(c, s, proto(s).decodeString(text));
    return c.path() + "." + s.name + " = " + c.get(s);
  }

  synchronized String get(String address) throws Exception
  {
    Object[] cs = address(address);
    OfflineComponent c = (OfflineComponent)cs[0];
    Slot s = (Slot)cs[1];
    return c.path() + "." + s.name + " = " + (s.isAction() ? "(action)" : String.valueOf(c.get(s)));
  }

  synchronized String tree()
  {
    StringBuilder sb = new StringBuilder();
    ArrayList<OfflineComponent> all = new ArrayList<OfflineComponent>();
    collect(app, all);
    for (OfflineComponent c : all)
    {
      sb.append(String.format("%4d %-28s %s%n", c.id, c.path(), c.type.qname));
      for (Slot s : c.type.slots)
        if (s.isProp()) sb.append(String.format("       .%-22s %s%n", s.name, c.get(s)));
    }
    for (Link l : app.links)
      sb.append("  link ").append(app.lookup(l.fromCompId).path()).append('.').append(app.lookup(l.fromCompId).type.slot(l.fromSlotId).name)
        .append(" -> ").append(app.lookup(l.toCompId).path()).append('.').append(app.lookup(l.toCompId).type.slot(l.toSlotId).name).append('\n');
    return sb.toString();
  }

  final Settings settings;
  final String platformId;
  final File filesDir;
  OfflineApp app;
  long clockOffsetNanos;
  boolean restartPending;
  String lan;
  private long lastClockSecond = Long.MIN_VALUE;
  private final LinkedHashMap<Integer, Integer> dirty = new LinkedHashMap<Integer, Integer>();
}
