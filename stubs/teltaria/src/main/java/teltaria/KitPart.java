// Small working replacement for the Teltaria toolkit: a kit named by name + checksum (+ version).
package teltaria;

import teltaria.util.TextUtil;
import teltaria.util.Version;

public class KitPart
{
  public KitPart(String name, int checksum) { this(name, checksum, null); }

  public KitPart(String name, int checksum, Version version)
  {
    this.name = name;
    this.checksum = checksum;
    this.version = version;
  }

  /** name-checksum, e.g. "sys-1a2b3c4d". */
  public String key() { return name + "-" + TextUtil.intToHexString(checksum); }

  public String toString() { return key() + (version == null ? "" : " " + version); }

  public final String name;
  public final int checksum;
  /** May be null when only name and checksum are known (e.g. from a device). */
  public final Version version;
}
