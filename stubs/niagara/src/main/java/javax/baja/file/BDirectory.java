// Plain stand-in for the Niagara host (not the real API): a directory of a file space.
package javax.baja.file;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDirectory extends BFile
{
  public static final Type TYPE = Sys.loadType(BDirectory.class);
  public Type getType() { return TYPE; }

  BDirectory(BFileSpace space, FilePath path) { super(space, path); }

  public boolean isDirectory() { return true; }

  public BIFile[] listFiles()
  {
    List<BIFile> l = new ArrayList<>();
    File[] kids = getLocalFile().listFiles();
    if (kids != null)
      for (File k : kids) l.add(getFileSpace().findFile(new FilePath(getFilePath().getBody() + "/" + k.getName())));
    return l.toArray(new BIFile[0]);
  }
}
