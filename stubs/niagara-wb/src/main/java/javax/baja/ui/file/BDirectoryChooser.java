// Plain stand-in for the Niagara host (Workbench): a directory chooser dialog. show() asks the responder (kind "directory", with the current
// directory); its answer (a BOrd or a java.io.File) is returned as an ord, null = cancel.
package javax.baja.ui.file;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;

public class BDirectoryChooser extends BDialog
{
  public static final Type TYPE = Sys.loadType(BDirectoryChooser.class);
  public Type getType() { return TYPE; }

  public static BDirectoryChooser make(Object owner) { return new BDirectoryChooser(owner); }

  public BDirectoryChooser() {}

  private BDirectoryChooser(Object owner) { super(owner, "Choose Directory", true, null); }

  public void setCurrentDirectory(BOrd dir) { this.dir = dir; }
  public BOrd getCurrentDirectory() { return dir; }

  public BOrd show()
  {
    return BFileChooser.toOrd(ask(new Request("directory", getOwner(), getTitle(), this, OK_CANCEL, null, dir, this)));
  }

  private BOrd dir;
}
