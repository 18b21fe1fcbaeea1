// Plain stand-in for the Niagara host (not the real API): a link, child of its target component.
package javax.baja.sys;

import javax.baja.naming.BOrd;

public class BLink extends BStruct
{
  public static final Property sourceOrd = newProperty(0, BOrd.NULL, null);
  public static final Property sourceSlotName = newProperty(0, "", null);
  public static final Property targetSlotName = newProperty(0, "", null);
  public static final Property enabled = newProperty(0, true, null);

  public BOrd getSourceOrd() { return (BOrd)get(sourceOrd); }
  public void setSourceOrd(BOrd v) { set(sourceOrd, v, null); }
  public String getSourceSlotName() { return getString(sourceSlotName); }
  public void setSourceSlotName(String v) { setString(sourceSlotName, v, null); }
  public String getTargetSlotName() { return getString(targetSlotName); }
  public void setTargetSlotName(String v) { setString(targetSlotName, v, null); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public static final Type TYPE = Sys.loadType(BLink.class);
  public Type getType() { return TYPE; }

  public BLink() {}

  public BLink(BOrd sourceOrd, String sourceSlotName, String targetSlotName, boolean enabled)
  {
    setSourceOrd(sourceOrd);
    setSourceSlotName(sourceSlotName);
    setTargetSlotName(targetSlotName);
    setEnabled(enabled);
  }

  /** The source: resolved from the source ord, relative to the target component. */
  public BComponent getSourceComponent()
  {
    if (sourceRef != null) return sourceRef;
    try
    {
      BOrd ord = getSourceOrd();
      if (ord == null || ord.isNull()) return null;
      BObject o = ord.get(getTargetComponent());
      return o instanceof BComponent ? (BComponent)o : null;
    }
    catch (Exception e) { return null; }
  }

  public BComponent getTargetComponent() { return getParentComponent(); }
  public Slot getSourceSlot() { BComponent s = getSourceComponent(); return s == null ? null : s.getSlot(getSourceSlotName()); }
  public Slot getTargetSlot() { BComponent t = getTargetComponent(); return t == null ? null : t.getSlot(getTargetSlotName()); }
  public boolean isActive() { return knob != null; }

  public void activate()
  {
    if (knob != null) return;
    BComponent src = getSourceComponent();
    if (src == null) return;
    knob = new Knob(this, src);
    src.addKnob(knob);
  }

  public void deactivate()
  {
    if (knob == null) return;
    knob.getSourceComponent().removeKnob(knob);
    knob = null;
  }

  BComponent sourceRef;
  private Knob knob;
}
