// Plain stand-in for the Niagara host (Workbench): a file chooser dialog. show() asks the responder (kind "fileOpen" or "fileSave", with the
// current directory); its answer (a BOrd or a java.io.File) is returned as an ord, null = cancel.
package javax.baja.ui.file;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.baja.file.BFileSystem;
import javax.baja.file.IFileFilter;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;

public class BFileChooser extends BDialog
{
  public static final Type TYPE = Sys.loadType(BFileChooser.class);
  public Type getType() { return TYPE; }

  public static BFileChooser makeOpen(Object owner) { return new BFileChooser(owner, "fileOpen", "Open"); }
  public static BFileChooser makeSave(Object owner) { return new BFileChooser(owner, "fileSave", "Save"); }

  public BFileChooser() {}

  private BFileChooser(Object owner, String kind, String title)
  {
    super(owner, title, true, null);
    this.kind = kind;
  }

  public void addFilter(IFileFilter filter) { filters.add(filter); }
  public IFileFilter[] getFilters() { return filters.toArray(new IFileFilter[0]); }

  public void setCurrentDirectory(BOrd dir) { this.dir = dir; }
  public BOrd getCurrentDirectory() { return dir; }

  public BOrd show()
  {
    Object a = ask(new Request(kind, getOwner(), getTitle(), this, OK_CANCEL, null, dir, this));
    return toOrd(a);
  }

  static BOrd toOrd(Object a)
  {
    if (a instanceof BOrd) return (BOrd)a;
    if (a instanceof File) return BFileSystem.INSTANCE.localFileToOrd((File)a);
    return null;
  }

  private String kind = "fileOpen";
  private BOrd dir;
  private final List<IFileFilter> filters = new ArrayList<>();
}
