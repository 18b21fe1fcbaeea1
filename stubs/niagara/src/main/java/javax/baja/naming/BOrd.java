// Plain stand-in for the Niagara host (not the real API): BOrd.
/*
 * An object address. Queries joined by '|': "station:" (the running station), "slot:/a/b" (from
 * the root of the base's space) or "slot:a/b" (from the base), "virtual:" (the virtual space of a
 * gateway base, optionally followed by a path).
 */
package javax.baja.naming;

import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.virtual.BVirtualComponent;
import javax.baja.virtual.BVirtualGateway;

public final class BOrd extends BSimple
{
  public static final BOrd NULL = new BOrd("null");
  public static final BOrd DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BOrd.class);
  public Type getType() { return TYPE; }

  public static BOrd make(String s) { return s == null || s.equals("null") ? NULL : new BOrd(s); }
  public static BOrd make(BOrd base, BOrd child) { return make(base + "|" + child); }
  private BOrd(String s) { this.s = s; }

  public boolean isNull() { return this == NULL || s.equals("null"); }

  public BObject get() { return get(null); }
  public OrdTarget resolve() { return resolve(null); }
  public OrdTarget resolve(BObject base) { return resolve(base, null); }

  /** Like get(base), but a last "slot:" name that is a property of a simple value resolves to
   * that property in its parent. */
  public OrdTarget resolve(BObject base, javax.baja.sys.Context cx)
  {
    try { return OrdTarget.make(this, get(base)); }
    catch (UnresolvedException e)
    {
      int bar = s.lastIndexOf('|'), slash = s.lastIndexOf('/');
      String last = bar > slash ? null : s.substring(slash + 1);
      if (last == null || slash < 0 || s.substring(bar + 1).trim().startsWith("slot:") == false) throw e;
      BObject parent = make(s.substring(0, slash).endsWith(":") ? s.substring(0, slash + 1) : s.substring(0, slash)).get(base);
      if (!(parent instanceof BComplex) || ((BComplex)parent).getProperty(last) == null) throw e;
      return OrdTarget.make(this, (BComplex)parent, ((BComplex)parent).getProperty(last));
    }
  }

  public BObject get(BObject base)
  {
    if (isNull()) throw new UnresolvedException("null ord");
    BObject cur = base;
    for (String q : s.split("\\|"))
    {
      q = q.trim();
      int i = q.indexOf(':');
      if (i < 0) throw new UnresolvedException("Bad ord " + s);
      String scheme = q.substring(0, i), body = q.substring(i + 1);
      switch (scheme)
      {
        case "local": break;
        case "file":
        {
          // against a station session: the station's home folder; else the local file system
          javax.baja.file.BFileSpace fs = cur instanceof BISession ? javax.baja.file.BFileSpace.getStationFileSpace() : javax.baja.file.BFileSystem.INSTANCE;
          if (body.isEmpty()) { cur = fs; break; }
          cur = (BObject)fs.findFile(new javax.baja.file.FilePath(body));
          if (cur == null) throw new UnresolvedException("No file " + body + " in " + s);
          break;
        }
        case "station":
          if (Sys.getStation() == null) throw new UnresolvedException("No station is running: " + s);
          cur = Sys.getStation();
          break;
        case "slot":
          cur = slot(cur, body);
          break;
        case "virtual":
          if (!(cur instanceof BVirtualGateway)) throw new UnresolvedException("virtual: needs a gateway base: " + s);
          cur = ((BVirtualGateway)cur).getVirtualSpace();
          if (!body.isEmpty()) cur = slot(cur, body.startsWith("/") ? body : "/" + body);
          break;
        // Only the local, file, station, slot and virtual schemes resolve in this stub. Any other
        // scheme throws UnresolvedException here, including schemes that Niagara itself resolves,
        // such as the h: handle scheme.
        default:
          throw new UnresolvedException("Unknown scheme " + scheme + " in " + s);
      }
    }
    return cur;
  }

  private BObject slot(BObject base, String body)
  {
    BComplex cur;
    if (body.startsWith("/"))
    {
      BComponentSpace space = base instanceof BComponentSpace ? (BComponentSpace)base
        : base instanceof BComponent ? ((BComponent)base).getComponentSpace()
        : Sys.getStation() == null ? null : Sys.getStation().getComponentSpace();
      if (space == null) throw new UnresolvedException("No space to resolve " + s);
      cur = space.getRootComponent();
    }
    else if (base instanceof BComplex) cur = (BComplex)base;
    else throw new UnresolvedException("No base to resolve " + s);

    for (String name : body.split("/"))
    {
      if (name.isEmpty() || name.equals(".")) continue;
      if (name.equals("..")) { cur = cur.getParent(); if (cur == null) throw new UnresolvedException(s); continue; }
      BValue v = cur.get(name);
      if (v == null && cur instanceof BVirtualComponent) v = ((BVirtualComponent)cur).findVirtualChild(name);
      if (!(v instanceof BComplex)) throw new UnresolvedException("Cannot resolve '" + name + "' in " + s);
      cur = (BComplex)v;
    }
    return cur;
  }

  public String toString() { return s; }
  public boolean equals(Object o) { return o instanceof BOrd && ((BOrd)o).s.equals(s); }
  public int hashCode() { return s.hashCode(); }

  private final String s;
}
