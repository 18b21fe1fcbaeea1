// Plain stand-in for the Niagara host (not the real API): SfUtil.
/*
 * Facets telling manager views which columns to show ("Mgr" facet).
 */
package com.tridium.ndriver.util;

import javax.baja.sys.BFacets;

public final class SfUtil
{
  public static final String KEY_MGR = "Mgr";
  public static final String MGR_EDIT = "ed";
  public static final String MGR_EDIT_READONLY = "ed.ro";
  public static final String MGR_UNSEEN = "un";
  public static final String MGR_EDIT_UNSEEN = "ed.un";

  public static BFacets incl(String... flags) { return BFacets.make(KEY_MGR, flags.length == 0 ? "incl" : String.join(",", flags)); }

  private SfUtil() {}
}
