// Plain stand-in for the Niagara host (not the real API): a (possibly not yet existing) file of a
// file space, backed by a local file.
package javax.baja.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFile extends BObject implements BIFile
{
  public static final Type TYPE = Sys.loadType(BFile.class);
  public Type getType() { return TYPE; }

  BFile(BFileSpace space, FilePath path) { this.space = space; this.path = path; }

  public BFileSpace getFileSpace() { return space; }
  public FilePath getFilePath() { return path; }
  public String getFileName() { return path.getName(); }
  public String getExtension() { String n = getFileName(); int i = n.lastIndexOf('.'); return i < 0 ? "" : n.substring(i + 1); }
  public boolean isDirectory() { return getLocalFile().isDirectory(); }
  public boolean exists() { return getLocalFile().exists(); }
  public long getSize() { return getLocalFile().length(); }
  public File getLocalFile() { return space.localFile(path); }

  public void delete() throws IOException { Files.deleteIfExists(getLocalFile().toPath()); }

  public InputStream getInputStream() throws IOException { return new FileInputStream(getLocalFile()); }

  /** Creates the parent folders, then the file. */
  public OutputStream getOutputStream() throws IOException
  {
    File f = getLocalFile();
    if (f.getParentFile() != null) f.getParentFile().mkdirs();
    return new FileOutputStream(f);
  }

  public String toString() { return path.toString(); }

  private final BFileSpace space;
  private final FilePath path;
}
