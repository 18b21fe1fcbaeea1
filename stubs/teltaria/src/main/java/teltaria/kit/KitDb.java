// Small working replacement for the Teltaria toolkit: the kit files of the teltaria home.
package teltaria.kit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import teltaria.Depend;
import teltaria.Env;

/** Kit files live at &lt;home&gt;/kits/&lt;kit&gt;/&lt;kit&gt;-&lt;checksum&gt;-&lt;version&gt;.kit. */
public final class KitDb
{
  private KitDb() {}

  public static File dir() { return new File(Env.home, "kits"); }

  /** Names of the kits that have at least one kit file, sorted. */
  public static String[] kits()
  {
    ArrayList<String> acc = new ArrayList<String>();
    File[] dirs = dir().listFiles();
    if (dirs != null)
      for (File d : dirs)
        if (d.isDirectory() && list(d.getName()).length > 0) acc.add(d.getName());
    String[] names = acc.toArray(new String[0]);
    Arrays.sort(names);
    return names;
  }

  /** Kit files of a kit, oldest version first. */
  public static KitFile[] list(String kitName)
  {
    ArrayList<KitFile> acc = new ArrayList<KitFile>();
    File[] files = new File(dir(), kitName).listFiles();
    if (files != null)
      for (File f : files)
      {
        if (!f.isFile() || !f.getName().endsWith(".kit")) continue;
        try
        {
          KitFile kf = new KitFile(f);
          if (kf.name.equals(kitName)) acc.add(kf);
        }
        catch (IllegalArgumentException e)
        {
          System.err.println("KitDb: skipping " + f + ": " + e.getMessage());
        }
      }
    KitFile[] result = acc.toArray(new KitFile[0]);
    Arrays.sort(result, byVersion);
    return result;
  }

  /** Newest kit file matching the depend's version and checksum, or null. */
  public static KitFile matchBest(Depend d)
  {
    KitFile best = null;
    for (KitFile kf : list(d.name()))
      if (d.match(kf.version, kf.checksum)) best = kf;
    return best;
  }

  /** matchBest of a depend in text form ("sys", "sys 1.2+", "sys 1.2.28="). */
  public static KitFile matchBest(String depend) { return matchBest(Depend.parse(depend)); }

  private static final Comparator<KitFile> byVersion = new Comparator<KitFile>()
  {
    public int compare(KitFile a, KitFile b) { return a.version.compareTo(b.version); }
  };
}
