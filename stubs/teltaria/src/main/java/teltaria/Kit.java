// Small working replacement for the Teltaria toolkit: a kit of a schema (id = position in the schema).
package teltaria;

import teltaria.manifest.KitManifest;
import teltaria.util.Version;

public class Kit
{
  Kit(int id, KitManifest manifest)
  {
    this.id = id;
    this.manifest = manifest;
    this.name = manifest.name;
    this.checksum = manifest.checksum;
    this.version = manifest.version;
  }

  public Type type(int id) { return id >= 0 && id < types.length ? types[id] : null; }

  public Type type(String name)
  {
    for (Type t : types) if (t.name.equals(name)) return t;
    return null;
  }

  public String toString() { return name + " " + version + " (" + id + ")"; }

  public final int id;
  public final String name;
  public final int checksum;
  public final Version version;
  public final KitManifest manifest;
  /** Types in manifest order; a type's id is its index. */
  public Type[] types = new Type[0];
}
