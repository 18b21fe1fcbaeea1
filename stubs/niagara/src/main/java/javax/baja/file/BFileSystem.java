// Plain stand-in for the Niagara host (not the real API): the local file system (absolute paths).
package javax.baja.file;

import java.io.File;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFileSystem extends BFileSpace
{
  public static final BFileSystem INSTANCE = new BFileSystem();

  public static final Type TYPE = Sys.loadType(BFileSystem.class);
  public Type getType() { return TYPE; }

  private BFileSystem() { super("local", null); }

  public FilePath localFileToPath(File f) { return new FilePath(f.getAbsolutePath()); }
  public File pathToLocalFile(FilePath path) { return localFile(path); }
  public BOrd localFileToOrd(File f) { return BOrd.make("local:|file:" + f.getAbsolutePath().replace('\\', '/')); }
}
