// Small working replacement for the Teltaria toolkit: the teltaria home folder and a millisecond tick clock.
package teltaria;

import java.io.File;

/**
 * home: system property teltaria.home; else the first stubs/home found walking up from user.dir;
 * else ${user.dir}/teltaria.
 */
public final class Env
{
  private Env() {}

  public static File home = findHome();

  /** Milliseconds from a monotonic clock. */
  public static long ticks() { return System.nanoTime() / 1000000L; }

  private static File findHome()
  {
    String prop = System.getProperty("teltaria.home");
    if (prop != null && !prop.trim().isEmpty()) return new File(prop.trim()).getAbsoluteFile();
    File userDir = new File(System.getProperty("user.dir")).getAbsoluteFile();
    for (File d = userDir; d != null; d = d.getParentFile())
    {
      File h = new File(d, "stubs" + File.separator + "home");
      if (h.isDirectory()) return h;
    }
    return new File(userDir, "teltaria");
  }
}
