// Plain stand-in for the Niagara host (Workbench): the Workbench clipboard and link mark shared by the transfer commands.
package javax.baja.ui.commands;

import javax.baja.space.Mark;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.ui.transfer.TransferEnvelope;
import javax.baja.ui.transfer.TransferFormat;

final class Clip
{
  static synchronized void put(TransferEnvelope e, boolean isCut) { envelope = e; cut = isCut; }
  static synchronized TransferEnvelope get() { return envelope; }
  static synchronized boolean isCut() { return cut; }
  static synchronized void clear() { envelope = null; cut = false; }

  static BComponent[] components(TransferEnvelope e)
  {
    if (e == null) return new BComponent[0];
    Mark m = (Mark)e.getData(TransferFormat.mark);
    if (m == null) return new BComponent[0];
    java.util.List<BComponent> l = new java.util.ArrayList<>();
    for (BObject o : m.getValues()) if (o instanceof BComponent) l.add((BComponent)o);
    return l.toArray(new BComponent[0]);
  }

  static String uniqueName(BComponent parent, String base)
  {
    if (base == null || base.isEmpty()) base = "component";
    if (parent.getSlot(base) == null) return base;
    String prefix = base.replaceAll("\\d+$", "");
    if (prefix.isEmpty()) prefix = base;
    for (int i = 1; ; i++) if (parent.getSlot(prefix + i) == null) return prefix + i;
  }

  static TransferEnvelope envelope;
  static boolean cut;
  static BComponent linkMark;

  private Clip() {}
}
