// Plain stand-in for the Niagara host (Workbench): accepts files by extension.
package javax.baja.ui.file;

import java.util.Locale;

import javax.baja.file.BIFile;
import javax.baja.file.IFileFilter;
import javax.baja.sys.Context;

public class ExtFileFilter implements IFileFilter
{
  public static final ExtFileFilter images = new ExtFileFilter("Image files", new String[] { "png", "jpg", "jpeg", "gif", "bmp" });

  public ExtFileFilter(String description, String[] extensions)
  {
    this.description = description;
    this.extensions = extensions.clone();
  }

  public String getDescription(Context cx) { return description; }

  public boolean accept(BIFile file) { return accept(file.getFileName()); }

  public boolean accept(String fileName)
  {
    int i = fileName.lastIndexOf('.');
    if (i < 0) return false;
    String ext = fileName.substring(i + 1).toLowerCase(Locale.ROOT);
    for (String e : extensions) if (e.equalsIgnoreCase(ext)) return true;
    return false;
  }

  private final String description;
  private final String[] extensions;
}
