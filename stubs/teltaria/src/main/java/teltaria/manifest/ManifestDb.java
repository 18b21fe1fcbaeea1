// Small working replacement for the Teltaria toolkit: kit manifests of the teltaria home.
package teltaria.manifest;

import java.io.File;
import java.util.HashMap;

import teltaria.Depend;
import teltaria.Env;
import teltaria.KitPart;
import teltaria.kit.KitDb;
import teltaria.kit.KitFile;
import teltaria.util.TextUtil;
import teltaria.xml.XParser;

/**
 * Manifests live at &lt;home&gt;/manifests/&lt;kit&gt;/&lt;kit&gt;-&lt;checksum as 8 hex digits&gt;.xml.
 * A manifest missing there is taken from the kit file with that checksum (its manifest.xml).
 */
public final class ManifestDb
{
  private ManifestDb() {}

  public static File dir() { return new File(Env.home, "manifests"); }

  public static KitManifest load(KitPart part) throws Exception { return load(part.name, part.checksum); }

  /** The manifest of this kit and checksum, or null when the home has neither manifest nor kit file. */
  public static KitManifest load(String kitName, int checksum) throws Exception
  {
    String key = kitName + "-" + TextUtil.intToHexString(checksum);
    synchronized (cache)
    {
      KitManifest m = cache.get(key);
      if (m != null) return m;
      File f = new File(new File(dir(), kitName), key + ".xml");
      if (f.isFile())
      {
        m = new KitManifest(kitName);
        m.decodeXml(XParser.make(f).parse());
        if (m.checksum != checksum) throw new Exception(f + " declares checksum " + TextUtil.intToHexString(m.checksum));
      }
      else
      {
        KitFile kf = KitDb.matchBest(Depend.makeChecksum(kitName, checksum));
        if (kf == null) return null;
        m = kf.readManifest();
      }
      cache.put(key, m);
      return m;
    }
  }

  /** Manifest of the newest local kit file of that name. */
  public static KitManifest loadForLocalKit(String kitName) throws Exception
  {
    KitFile kf = KitDb.matchBest(Depend.parse(kitName));
    if (kf == null) throw new Exception("No local kit file for kit '" + kitName + "' in " + KitDb.dir());
    return kf.readManifest();
  }

  private static final HashMap<String, KitManifest> cache = new HashMap<String, KitManifest>();
}
