// Small working replacement for the Teltaria toolkit: the platform manifests of the teltaria home.
package teltaria.platform;

import java.io.File;

import teltaria.Env;
import teltaria.xml.XParser;

/**
 * Platform manifests live at &lt;home&gt;/platforms/&lt;platformId&gt;.xml. A platform id without its
 * own file uses the file whose id is the longest prefix of it ("ontrol-orion-1.2" uses
 * ontrol-orion.xml). This class has no nested or anonymous classes: 001 keeps a leftover
 * PlatformDb$1 of its own.
 */
public class PlatformDb
{
  private static final PlatformDb db = new PlatformDb();

  public static PlatformDb db() { return db; }

  private PlatformDb() {}

  public File dir() { return new File(Env.home, "platforms"); }

  /** The manifest for this platform id, or null when there is none. */
  public PlatformManifest load(String platformId) throws Exception
  {
    if (platformId == null) return null;
    File f = new File(dir(), platformId + ".xml");
    if (!f.isFile())
    {
      f = null;
      String[] names = dir().list();
      int bestLen = 0;
      if (names != null)
        for (String n : names)
        {
          if (!n.endsWith(".xml")) continue;
          String id = n.substring(0, n.length() - 4);
          if (platformId.startsWith(id) && id.length() > bestLen)
          {
            bestLen = id.length();
            f = new File(dir(), n);
          }
        }
      if (f == null) return null;
    }
    PlatformManifest m = new PlatformManifest();
    m.decodeXml(XParser.make(f).parse());
    return m;
  }
}
