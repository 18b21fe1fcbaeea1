// Plain stand-in for the Niagara host (not the real API): files under a root folder. The
// station's file space is its home folder (setting niagara.station.home).
package javax.baja.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFileSpace extends BObject
{
  public static final Type TYPE = Sys.loadType(BFileSpace.class);
  public Type getType() { return TYPE; }

  public BFileSpace(String name, File root) { this.name = name; this.root = root; }

  /** The station's home folder as a file space. */
  public static BFileSpace getStationFileSpace() { return new BFileSpace("station", Sys.getStationHome()); }

  public String getName() { return name; }
  public File getRoot() { return root; }

  /** The local file of a path: absolute paths as they are, relative ones under the root. */
  public File localFile(FilePath path)
  {
    String b = path.getBody();
    if (root == null || path.isAbsolute()) return new File(b);
    return new File(root, b.startsWith("/") ? b.substring(1) : b);
  }

  /** The file or directory at the path, or null when there is none. */
  public BIFile findFile(FilePath path)
  {
    File f = localFile(path);
    if (!f.exists()) return null;
    return f.isDirectory() ? new BDirectory(this, path) : new BFile(this, path);
  }

  /** A file at the path (made when it is written). */
  public BIFile makeFile(FilePath path) { return new BFile(this, path); }

  public BDirectory makeDir(FilePath path)
  {
    localFile(path).mkdirs();
    return new BDirectory(this, path);
  }

  public void delete(FilePath path) throws IOException { Files.deleteIfExists(localFile(path).toPath()); }

  public BOrd getOrd(FilePath path) { return BOrd.make("file:" + path.getBody()); }

  public String toString() { return name + ":" + root; }

  private final String name;
  private final File root;
}
