/*
 * Builds a tool tab's layout and notifies the tool each time its tab is selected; tabs whose
 * content is not a tool are left alone.
 */
package com.zenvalia.sedonanet.ui.tools;

import com.zenvalia.sedonanet.ui.BTextOutputPane;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BLabelPane;
import javax.baja.ui.pane.BTabbedPane;

@NiagaraType
public class BTeltariaToolsPane extends BTabbedPane
{

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTeltariaToolsPane.class);

  //endregion Type

  protected void selectionModified(BLabelPane tab)
  {
    BWidget content = tab.getContent();
    if (content instanceof BTeltariaTool)
    {
      try
      {
        ((BTeltariaTool) content).makeContent();
        ((BTeltariaTool) content).selected();
      }
      catch(Exception e)
      {
        // If building or selecting the tool fails, the tab's content is replaced by a text pane
        // showing the exception.
        BTextOutputPane tp = new BTextOutputPane();
        tab.setContent(tp);
        tp.append(e);
        e.printStackTrace();
      }
    }
  }  
}
