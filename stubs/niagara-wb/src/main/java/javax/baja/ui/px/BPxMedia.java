// Plain stand-in for the Niagara host (Workbench): what a Px editor may place on a page: which widget and binding types.
package javax.baja.ui.px;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPxMedia extends BObject
{
  public static final BPxMedia DEFAULT = new BPxMedia();

  public static final Type TYPE = Sys.loadType(BPxMedia.class);
  public Type getType() { return TYPE; }

  public BPxMedia() {}

  public boolean isWidgetSupported(TypeInfo t) { return true; }
  public boolean isBindingSupported(TypeInfo t) { return true; }
}
