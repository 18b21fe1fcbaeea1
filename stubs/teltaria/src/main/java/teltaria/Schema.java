// Small working replacement for the Teltaria toolkit: the kits (and their types and slots) of an app or device.
package teltaria;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import teltaria.manifest.KitManifest;
import teltaria.manifest.ManifestDb;
import teltaria.util.TextUtil;
import teltaria.xml.XElem;

/**
 * Built from kit manifests of the teltaria home (ManifestDb). Kit ids are positions in the list
 * given to load; type ids are positions in their kit manifest; slot ids are positions in
 * Type.slots (inherited slots first, so every component type starts with sys::Component.meta = 0).
 *
 * Manifest type element: &lt;type name="X" base="kit::Base" facets="..."&gt; with &lt;slot name="s"
 * type="int" flags="c" default="0" facets="..."/&gt; children. Slot types: void bool byte short int
 * long float double Buf, and str (a Buf with the asStr flag). Flags letters: a action, c config,
 * o operator, s asStr.
 */
public class Schema
{
  /** Loads (or returns the cached) schema for these kits, in this order. */
  public static Schema load(KitPart[] parts) throws Exception
  {
    StringBuilder key = new StringBuilder();
    for (KitPart p : parts)
    {
      if (key.length() > 0) key.append(';');
      key.append(p.name).append('-').append(TextUtil.intToHexString(p.checksum));
    }
    synchronized (cache)
    {
      Schema s = cache.get(key.toString());
      if (s != null) return s;
      KitManifest[] manifests = new KitManifest[parts.length];
      for (int i = 0; i < parts.length; i++)
      {
        manifests[i] = ManifestDb.load(parts[i]);
        if (manifests[i] == null)
          throw new Exception("Missing manifest for kit " + parts[i].name + " checksum " + TextUtil.intToHexString(parts[i].checksum) + " in " + ManifestDb.dir());
      }
      s = new Schema(key.toString(), manifests);
      cache.put(s.key, s);
      return s;
    }
  }

  private Schema(String key, KitManifest[] manifests) throws Exception
  {
    this.key = key;
    if (manifests.length > 255) throw new Exception("too many kits: " + manifests.length);
    kits = new Kit[manifests.length];
    for (int i = 0; i < manifests.length; i++)
    {
      for (int j = 0; j < i; j++)
        if (kits[j].name.equals(manifests[i].name)) throw new Exception("kit " + manifests[i].name + " listed twice");
      kits[i] = new Kit(i, manifests[i]);
    }

    // types first, so bases can refer to any kit of the schema
    HashMap<Type, XElem> elems = new HashMap<Type, XElem>();
    for (Kit k : kits)
    {
      XElem[] typeElems = k.manifest.typeElems;
      if (typeElems.length > 255) throw new Exception("too many types in kit " + k.name);
      k.types = new Type[typeElems.length];
      for (int i = 0; i < typeElems.length; i++)
      {
        k.types[i] = new Type(k, i, typeElems[i].get("name"), Facets.decode(typeElems[i].get("facets", null)));
        elems.put(k.types[i], typeElems[i]);
      }
    }
    for (Kit k : kits)
      for (Type t : k.types)
      {
        String base = elems.get(t).get("base", null);
        if (base == null || base.isEmpty()) continue;
        t.base = type(base);
        if (t.base == null) throw new Exception("base " + base + " of " + t.qname + " is not in the schema");
      }
    HashSet<Type> done = new HashSet<Type>();
    for (Kit k : kits)
      for (Type t : k.types)
        resolveSlots(t, elems, done, new ArrayList<Type>());
  }

  private static void resolveSlots(Type t, HashMap<Type, XElem> elems, HashSet<Type> done, ArrayList<Type> path) throws Exception
  {
    if (done.contains(t)) return;
    if (path.contains(t)) throw new Exception("type " + t.qname + " extends itself");
    path.add(t);
    ArrayList<Slot> all = new ArrayList<Slot>();
    if (t.base != null)
    {
      resolveSlots(t.base, elems, done, path);
      for (Slot s : t.base.slots) all.add(s);
    }
    XElem[] slotElems = elems.get(t).elems("slot");
    Slot[] declared = new Slot[slotElems.length];
    for (int i = 0; i < slotElems.length; i++)
    {
      declared[i] = makeSlot(t, all.size(), slotElems[i]);
      for (Slot s : all)
        if (s.name.equals(declared[i].name)) throw new Exception("slot " + declared[i].qname + " declared twice");
      all.add(declared[i]);
    }
    if (all.size() > 255) throw new Exception("too many slots in " + t.qname);
    t.declared = declared;
    t.slots = all.toArray(new Slot[0]);
    path.remove(t);
    done.add(t);
  }

  private static Slot makeSlot(Type parent, int id, XElem x) throws Exception
  {
    String name = x.get("name");
    String typeName = x.get("type", "void");
    String flagText = x.get("flags", "");
    int flags = 0;
    for (char c : flagText.toCharArray())
    {
      switch (c)
      {
        case 'a': flags |= Constants.FLAG_ACTION; break;
        case 'c': flags |= Constants.FLAG_CONFIG; break;
        case 'o': flags |= Constants.FLAG_OPERATOR; break;
        case 's': flags |= Constants.FLAG_AS_STR; break;
        default: throw new Exception("unknown flag '" + c + "' on slot " + parent.qname + "." + name);
      }
    }
    Type type;
    if (typeName.equals("str"))
    {
      type = Type.predefined(Constants.bufId);
      flags |= Constants.FLAG_AS_STR;
    }
    else
    {
      type = Type.predefined(typeName);
      if (type == null) throw new Exception("unknown slot type '" + typeName + "' on " + parent.qname + "." + name);
    }
    if ((flags & Constants.FLAG_ACTION) == 0 && type.id == Constants.voidId)
      throw new Exception("property " + parent.qname + "." + name + " has type void");

    Value def = null;
    if ((flags & Constants.FLAG_ACTION) == 0)
    {
      def = (flags & Constants.FLAG_AS_STR) != 0 ? Str.make("") : Value.defaultForType(type.id);
      String defText = x.get("default", null);
      if (defText != null) def = def.decodeString(defText);
    }
    return new Slot(parent, id, name, type, flags, Facets.decode(x.get("facets", null)), def);
  }

  public Kit kit(int id) { return id >= 0 && id < kits.length ? kits[id] : null; }

  /** Kit by name, or null. */
  public Kit kit(String name)
  {
    for (Kit k : kits) if (k.name.equals(name)) return k;
    return null;
  }

  /** Type by qualified name "kit::Type", or null. */
  public Type type(String qname)
  {
    if (qname == null) return null;
    int i = qname.indexOf("::");
    if (i < 0) return null;
    Kit k = kit(qname.substring(0, i));
    return k == null ? null : k.type(qname.substring(i + 2));
  }

  public String toString() { return key; }

  private static final HashMap<String, Schema> cache = new HashMap<String, Schema>();

  /** The kits in id order. */
  public final Kit[] kits;
  /** "name-checksum;name-checksum..." identifying this set of kits. */
  public final String key;
}
