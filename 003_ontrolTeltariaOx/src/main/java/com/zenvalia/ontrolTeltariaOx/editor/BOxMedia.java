package com.zenvalia.ontrolTeltariaOx.editor;

import com.zenvalia.ontrolTeltariaOx.widgets.BOxWidget;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.px.BPxMedia;

/**
 * Media for Ox editor.
 */
@NiagaraType
public class BOxMedia extends BPxMedia
{


//////////////////////////////////////////////////////////////////
// BObject
//////////////////////////////////////////////////////////////////

  public static final BOxMedia INSTANCE = new BOxMedia();

//////////////////////////////////////////////////////////////////
// PxMedia
//////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
	// @formatter:off

	/**
	 * This static Type field may be used to get this Object's Type,
	 *   to create new instances, or to access static fields.
	 */
	public static final Type TYPE = Sys.loadType(BOxMedia.class);
	// @formatter:on
	/*- ------------ END BAJA AUTO GENERATED CODE -------------- +*/


//////////////////////////////////////////////////////////////////
// Media
//////////////////////////////////////////////////////////////////

	@Override
  // no bindings are supported
  public boolean isBindingSupported(TypeInfo t) { return false; }
  
  /*
   * Only OxWidgets are supported
   */
  @Override
  public boolean isWidgetSupported(TypeInfo t)
  {
	  // Accepts BOxWidget and any subtype of it. Together with the binding refusal above, the
	  // palette offers only Ox widgets and no bindings.
	  return t.is(BOxWidget.TYPE.getTypeInfo());
  }
}
