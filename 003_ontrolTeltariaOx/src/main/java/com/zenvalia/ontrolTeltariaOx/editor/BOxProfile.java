package com.zenvalia.ontrolTeltariaOx.editor;

import com.tridium.px.editor.sidebars.cellsheet.BPxCellSheet;
import com.tridium.px.editor.sidebars.tree.BPxTreePane;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.px.editor.BPxEditor;
import javax.baja.px.editor.BPxProfile;
import javax.baja.px.editor.BPxSideBar;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Profile for OxEditor.
 */
@NiagaraType
public class BOxProfile extends BPxProfile
{

  public Type getType() { return TYPE; }
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
	// @formatter:off

	/**
	 * This static Type field may be used to get this Object's Type,
	 *   to create new instances, or to access static fields.
	 */
	public static final Type TYPE = Sys.loadType(BOxProfile.class);
	// @formatter:on
	/*- ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	
  public BOxProfile(BPxEditor editor)
  {
    super(editor);
  }

  /**
   * gets the files sidebar and some default parts of the tree and cellsheet sidebars.
   */

  @Override
  public BPxSideBar[] getSideBars(BPxSideBar[] sideBars)
  {
	  // The Files sidebar always comes first. From the default list only the tree and cellsheet
	  // sidebars are kept, in their original order.
	  Array<BPxSideBar> sb = new Array<BPxSideBar>(BPxSideBar.class); //keep files and filter others from the default list
	  // The editor must be a BOxEditor, or this cast fails.
	  sb.add(new BOxFilesPane((BOxEditor)getPxEditor()));
	  for (int i=0; i< sideBars.length; i++)
	  {
		  BPxSideBar s = sideBars[i];
		  if ((s instanceof BPxTreePane) || (s instanceof BPxCellSheet))
			  sb.add(s);
	  }
    // trim returns an array sized to the sidebars actually kept.
    return sb.trim();
  }
}
