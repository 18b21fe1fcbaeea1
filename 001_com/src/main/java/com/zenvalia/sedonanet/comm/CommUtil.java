package com.zenvalia.sedonanet.comm;

import com.zenvalia.sedonanet.datatypes.BTeltariaLink;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;

import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BFacets;

public class CommUtil
{
  public static class TransferChildComps extends Thread
  {
    BSoxVirtualComponent parentComp;
    BSoxClient client;
    public TransferChildComps(BSoxClient client, BSoxVirtualComponent c)
    { 
      this.client = client;
      parentComp = c;
    }

    /**
     * All components are added first, parents before children, and links only afterwards, because
     * a link may point to any component in the tree and needs its Teltaria id.
     */
    public void run()
    {
      client.executeAddComp(parentComp);
      
      addChildren(parentComp);
      
      //scan the tree and add links from level 1.
      addChildrenLinks(parentComp);
    }
    
    private void addChildren(BSoxVirtualComponent parentComp)
    {
      BSoxVirtualComponent[] comps = parentComp.getChildren(BSoxVirtualComponent.class);
      for(BSoxVirtualComponent comp: comps)
      {
        // The parent was added before this loop, so its Teltaria id is already known when each child
        // is added.
        comp.setParentId(parentComp.getTeltariaCompId());
        client.executeAddComp(comp);
        addChildren(comp);
      }
    }
    
    private void addChildrenLinks(BSoxVirtualComponent parentComp)
    {
      addLinks(parentComp);
      BSoxVirtualComponent[] comps = parentComp.getChildren(BSoxVirtualComponent.class);
      for (BSoxVirtualComponent comp: comps)
      {
        addChildrenLinks(comp);
      }
    }
    
    private void addLinks(BSoxVirtualComponent comp)
    {
      BComponentSpace componentSpace = client.getTeltariaGateway().getVirtualSpace();
      
      for(BTeltariaLink link: comp.getChildren(BTeltariaLink.class))
      {
        BOrd sourceOrd = link.getSourceOrd();
        // The source is resolved in the gateway's virtual space and must be a
        // BSoxVirtualComponent.
        BSoxVirtualComponent src = (BSoxVirtualComponent)sourceOrd.get(componentSpace);
        comp.addTeltariaLink(src, link.getSourceSlotName(), link.getTargetSlotName());
        
        int fromCompId = src.getTeltariaCompId();
        int toCompId  = comp.getTeltariaCompId();
        int fromSlotId = src.slot(link.getSourceSlotName()).id;
        int toSlotId = comp.slot(link.getTargetSlotName()).id;

        // The link facets hold the Teltaria component ids and slot ids of both ends.
        BFacets f = BSoxVirtualComponent.makeLinkFacets(fromCompId, fromSlotId, toCompId, toSlotId);
        comp.setFacets(link.getPropertyInParent(), f);
      }
    }
  }
   
  
}
