package com.zenvalia.sedonanet.ui.tools;

import com.zenvalia.sedonanet.comm.BSoxClient;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.workbench.view.BWbComponentView;

/**
 * @see com.zenvalia.sedonanet.comm.BSoxClient
 */ 
@NiagaraType(
  agent = @AgentOn(types = { "ontrolSedonanet:TeltariaTools" })
)
public class BTeltariaToolsView extends BWbComponentView
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTeltariaToolsView.class);
 
  // Unsubscribing stops a closed view from reacting to connection changes.
  public void deactivated()
  {
    subscriber.unsubscribeAll();
    super.deactivated();
  }
 
  public void doLoadValue(BObject bObject, Context cx) throws Exception
  {
    BSoxClient client;
    BComponent c = (BComponent) bObject;
    BTeltariaTool tab;
    BTeltariaToolsPane tabbedPane;

    // The viewed component must be a child of a BSoxClient.
    client = (BSoxClient) c.getParent();

    // Subscribed before the connection check so that a later disconnect replaces the content. The
    // subscriber of an earlier load is released first.
    if (subscriber != null) subscriber.unsubscribeAll();
    subscriber = new mySubscriber();
    subscriber.subscribe(client);
    
    if (! client.getIsConnected())
    {
      setContent(new BLabel("No Connection!"));
      return;      
    }
    
    tabbedPane = new BTeltariaToolsPane();

// Hard-coded tabbed panes
    BTeltariaTool putAppTab = new BPutAppTool();
    BTeltariaTool getAppTab = new BGetAppTool();
    BTeltariaTool kitManagerTab = new BKitManagerTool();
    
    tabbedPane.addPane("Put App",putAppTab);
    tabbedPane.addPane("Get App",getAppTab);
    tabbedPane.addPane("Manage Kits",kitManagerTab);

    // init runs before any tab is selected, because makeContent needs the text pane made here.
    putAppTab.init(client);
    getAppTab.init(client);
    kitManagerTab.init(client);
    
//
// Tabs (TeltariaTool subclasses) can be found in the registry on a per-platform basis
//
    
    client.lease();
    
    // Registry defs named "<prefix>#teltariaTool" add a tab when the lowercased platform id starts
    // with prefix, so prefixes must be lowercase. For example, "abc#teltariaTool" applies to the
    // platform id "abc.x".
    String devicePlatId = client.getPlatformId().toLowerCase();
        
    for (String def : Sys.getRegistry().getDefs())
    {
      if (def.endsWith("#teltariaTool"))
      {
        String defPlatId = def.substring(0,def.indexOf('#'));
        if (devicePlatId.startsWith(defPlatId))
        {
          String defVal = Sys.getRegistry().getDef(def);
          try
          {
            // A type that fails to load or is not a BTeltariaTool is skipped.
            tab = (BTeltariaTool) Sys.getType(defVal).getInstance();
          } 
          catch (Exception e)
          {
            e.printStackTrace();
            continue;
          }
          if (tab != null)
          {
            tabbedPane.addPane(tab.getHeaderTitle(), tab);
            tab.init(client);
          }
        }
      }
    }

    // Tools added as slots of the viewed component (type spec strings, e.g. the Ox editor's
    // "Cleaning") get a tab named after the slot.
    for (Property p : c.getDynamicPropertiesArray())
    {
      try
      {
        tab = (BTeltariaTool) Sys.getType(((BString) c.get(p)).getString()).getInstance();
      }
      catch (Exception e)
      {
        e.printStackTrace();
        continue;
      }
      tabbedPane.addPane(p.getName(), tab);
      tab.init(client);
    }
    
    setContent(tabbedPane);
    
    // Builds the content of the tab that is selected at load.
    tabbedPane.selectionModified(tabbedPane.getSelectedLabelPane());
  }   
  
  
//--------------------------------------------------------------------------
// Inner Classes
//--------------------------------------------------------------------------

class mySubscriber extends Subscriber
{
  /**
   * Only isConnected turning false is handled; reconnecting does not rebuild the tabs.
   */
  public void event(BComponentEvent event)
  {
    if (event.getId() == BComponentEvent.PROPERTY_CHANGED)
    {
      if (event.getSlot() == BSoxClient.isConnected)
      {
        BBoolean val = (BBoolean) event.getValue();
        if (!val.getBoolean())
          setContent(new BLabel("No Connection!"));
      }
    }
  }
}

private Subscriber subscriber;

}
