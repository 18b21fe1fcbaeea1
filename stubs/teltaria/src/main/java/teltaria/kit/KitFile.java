// Small working replacement for the Teltaria toolkit: a kit file of the teltaria home.
package teltaria.kit;

import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import teltaria.manifest.KitManifest;
import teltaria.util.TextUtil;
import teltaria.util.Version;
import teltaria.xml.XParser;

/**
 * A zip named &lt;kit&gt;-&lt;checksum as 8 hex digits&gt;-&lt;version&gt;.kit holding the kit's
 * manifest as "manifest.xml".
 */
public class KitFile
{
  /** Reads name, checksum and version from the file name. */
  public KitFile(File file)
  {
    String n = file.getName();
    if (!n.endsWith(".kit")) throw new IllegalArgumentException("not a kit file: " + file);
    n = n.substring(0, n.length() - 4);
    int v = n.lastIndexOf('-');
    int c = v < 0 ? -1 : n.lastIndexOf('-', v - 1);
    if (c <= 0) throw new IllegalArgumentException("kit file name is not <kit>-<checksum>-<version>.kit: " + file);
    this.file = file;
    this.name = n.substring(0, c);
    this.checksum = TextUtil.hexStringToInt(n.substring(c + 1, v));
    this.version = new Version(n.substring(v + 1));
  }

  /** The manifest.xml inside the kit file. */
  public KitManifest readManifest() throws Exception
  {
    try (ZipFile zip = new ZipFile(file))
    {
      ZipEntry entry = zip.getEntry("manifest.xml");
      if (entry == null) throw new Exception("Missing 'manifest.xml' in " + file);
      KitManifest m = new KitManifest(name);
      m.decodeXml(XParser.make(toString(), zip.getInputStream(entry)).parse());
      if (m.checksum != checksum || !m.version.equals(version))
        throw new Exception(file + ": manifest says " + m + ", file name says " + TextUtil.intToHexString(checksum) + " " + version);
      return m;
    }
  }

  public String toString() { return file.getPath(); }

  public final File file;
  public final String name;
  public final int checksum;
  public final Version version;
}
