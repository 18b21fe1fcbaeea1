// Plain stand-in for the Niagara host (Workbench): what a Px editor offers: its side bars (getSideBars gets the default ones and returns those
// to show).
package javax.baja.px.editor;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPxProfile extends BObject
{
  public static final Type TYPE = Sys.loadType(BPxProfile.class);
  public Type getType() { return TYPE; }

  public BPxProfile() {}
  public BPxProfile(BPxEditor editor) { this.editor = editor; }

  public BPxEditor getPxEditor() { return editor; }

  public BPxSideBar[] getSideBars(BPxSideBar[] defaults) { return defaults; }

  private BPxEditor editor;
}
