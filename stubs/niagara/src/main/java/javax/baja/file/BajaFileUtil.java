// Plain stand-in for the Niagara host (not the real API): file helpers.
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class BajaFileUtil
{
  /** Copies the content of one file into another (made or replaced). */
  public static void pipe(BIFile from, BIFile to) throws IOException
  {
    try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) { in.transferTo(out); }
  }

  public static void copy(java.io.File from, java.io.File to) throws IOException
  {
    if (to.getParentFile() != null) to.getParentFile().mkdirs();
    java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
  }

  private BajaFileUtil() {}
}
