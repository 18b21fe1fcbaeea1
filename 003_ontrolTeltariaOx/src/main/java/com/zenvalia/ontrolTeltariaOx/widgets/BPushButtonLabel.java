package com.zenvalia.ontrolTeltariaOx.widgets;

import com.zenvalia.ontrolTeltariaOx.datatypes.BOxText;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Widget with one fixed text; like every widget it can be touched (touch link)
 */
@NiagaraType
@NiagaraProperty(
  name = "text",
  type = "BOxText",
  defaultValue = "BOxText.DEFAULT",
  facets = @Facet("BFacets.make(\"isSimpleText\", BBoolean.make(true))")
)
public class BPushButtonLabel
  extends BTextLabel
{

  public BPushButtonLabel() {}

  public BOxText getText() { return (BOxText)get(text); }
  public void setText(BOxText v) { set(text, v, null); }
  public static final Property text = newProperty(0, BOxText.DEFAULT,
    BFacets.make("isSimpleText", BBoolean.make(true)));

  /**
   * @return the <code>Type</code> object for <code>BPushButtonLabel</code>
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPushButtonLabel.class);

  /**
   * The text is written to and read from the Teltaria slot "text" by BOxWidget.
   */
  public String getPaintText() { return getText().getItemValue(0); }

  /**
   * Default name when creating a new instance
   */
  public String defaultName() { return "Text"; }
}
