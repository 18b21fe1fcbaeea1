// Plain stand-in for the Niagara host (not the real API): a file or directory of a file space.
package javax.baja.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface BIFile
{
  BFileSpace getFileSpace();
  FilePath getFilePath();
  String getFileName();
  String getExtension();
  boolean isDirectory();
  boolean exists();
  long getSize();
  void delete() throws IOException;
  InputStream getInputStream() throws IOException;
  OutputStream getOutputStream() throws IOException;
  /** The local file behind it. */
  File getLocalFile();
}
