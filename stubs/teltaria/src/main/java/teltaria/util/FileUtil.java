// Small working replacement for the Teltaria toolkit: file name helpers.
package teltaria.util;

public final class FileUtil
{
  private FileUtil() {}

  /** Name without its last extension: "app.sab" -> "app", "a.b.png" -> "a.b", "x" -> "x". */
  public static String getBase(String name)
  {
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  /** Last extension without the dot: "app.sab" -> "sab"; "" when there is none. */
  public static String getExtension(String name)
  {
    int dot = name.lastIndexOf('.');
    return dot < 0 ? "" : name.substring(dot + 1);
  }
}
