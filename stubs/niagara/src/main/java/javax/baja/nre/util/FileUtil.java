// Plain stand-in for the Niagara host (not the real API): file name helpers.
package javax.baja.nre.util;

public final class FileUtil
{
  /** The name without its last extension: "a/b.png" gives "b". */
  public static String getBase(String name)
  {
    String n = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
    int i = n.lastIndexOf('.');
    return i < 0 ? n : n.substring(0, i);
  }

  /** The last extension without its dot, or "". */
  public static String getExtension(String name)
  {
    String n = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
    int i = n.lastIndexOf('.');
    return i < 0 ? "" : n.substring(i + 1);
  }

  private FileUtil() {}
}
