package com.zenvalia.sedonanet.virtual;

import com.zenvalia.sedonanet.BTeltariaNetwork;
import com.zenvalia.sedonanet.comm.BSoxClient;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.LexiconText;
import javax.baja.virtual.BVirtualComponent;
import javax.baja.virtual.BVirtualComponentSpace;
import javax.baja.virtual.BVirtualGateway;

import teltaria.Link;

/**
 *  The virtual gateway exposing the components of a Teltaria device
 * as virtual components.
 *
 */
@NiagaraType
@NiagaraActions
({
  @NiagaraAction(
       name = "mountFull",
       parameterType = "BInteger",
       defaultValue = "BInteger.DEFAULT",
        returnType = "BInteger",
        flags = Flags.HIDDEN
  ),
  @NiagaraAction(
      name = "mountChildrenAndLinkedComps",
      parameterType = "BInteger",
      defaultValue = "BInteger.DEFAULT",
      returnType = "BInteger",
      flags = Flags.HIDDEN
  ),
  @NiagaraAction(
      name = "addLinksToChildren",
      parameterType = "BInteger",
      defaultValue = "BInteger.DEFAULT",
      returnType = "BInteger",
      flags = Flags.HIDDEN
  ),
  @NiagaraAction(
      name = "addLinksToComp",
      parameterType = "BInteger",
      defaultValue = "BInteger.DEFAULT",
      returnType = "BInteger",
      flags = Flags.HIDDEN
  ),
  @NiagaraAction(
      name = "mountComp",
      parameterType = "BInteger",
      defaultValue = "BInteger.DEFAULT",
      returnType = "BOrd",
      flags = Flags.HIDDEN
  )
})
public class BTeltariaGateway
  extends BVirtualGateway
{  
  ////////////////////////////////////////////////////////////////
  // Actions
  ////////////////////////////////////////////////////////////////

  public BInteger mountFull(BInteger compId)
  {
    // invoke dispatches to doMountFull with compId as the argument.
    return (BInteger)invoke(mountFull, compId, null);
  }
  /**
   * Mount multiple children and all of their children and create internal links
   */
  public static final Action mountFull = newAction(Flags.HIDDEN, BInteger.DEFAULT, null);


  public BInteger mountChildrenAndLinkedComps(BInteger compId)
  {
    return (BInteger)invoke(mountChildrenAndLinkedComps, compId, null);
  }
  /**
   * Mount multiple children and their linked components
   */
  public static final Action mountChildrenAndLinkedComps = newAction(Flags.HIDDEN, BInteger.DEFAULT, null);


  public BInteger addLinksToChildren(BInteger compId)
  {
    return (BInteger)invoke(addLinksToChildren, compId, null);
  }
  /**
   * Add links between components in a container, assumes children are already mounted.
   */
  public static final Action addLinksToChildren = newAction(Flags.HIDDEN, BInteger.DEFAULT, null);


  public BInteger addLinksToComp(BInteger compId)
  {
    return (BInteger)invoke(addLinksToComp, compId, null);
  }
  /**
   * Add the links of a single component, assumes linked components are already mounted.
   */
  public static final Action addLinksToComp = newAction(Flags.HIDDEN, BInteger.DEFAULT, null);


  public BOrd mountComp(BInteger compId)
  {
    return (BOrd)invoke(mountComp, compId, null);
  }
  /**
   * Mount one component with its parent chain; returns its slot path ord, or null.
   */
  public static final Action mountComp = newAction(Flags.HIDDEN, BInteger.DEFAULT, null);


  ////////////////////////////////////////////////////////////////
  // Class
  ////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTeltariaGateway.class);
  
  @Override
  public BIcon getIcon()
  {
    return icon; 
  }
  
  protected BVirtualComponentSpace makeVirtualSpace()
  {
    BVirtualComponentSpace vSpace = new BVirtualTeltariaSpace(                   
          "teltaria", 
          LexiconText.make("baja", "nav.teltaria"), 
          BOrd.make("teltaria:"), this);
    BVirtualComponent root = makeVirtualRoot();
    // The virtual space cannot work without a root component.
    if (root == null)
      throw new IllegalStateException("makeVirtualRoot() returned null.  Must return a valid root component for the virtual space.");
    
    vSpace.setRootComponent(root);
    return vSpace;
  }

  protected Property addVirtualSlot(BVirtualComponent parent, String virtualPathName)
  {
    try
    {
      // This looks up an existing property only and creates nothing. Any exception yields null.
      return parent.getProperty(virtualPathName);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }
  
  public void loadVirtualSlots(BVirtualComponent parent)
  {
    // An unmounted parent gets no slots loaded.
    if (!parent.isMounted()) return;

    // Only the root is not a BSoxVirtualComponent. It gets the single child "app", which is
    // skipped while appComp is null.
    if (!(parent instanceof BSoxVirtualComponent))
    {
      //the root gets the app component as its only child
      if (getSoxClient().appComp != null)
        parent.add("app", getSoxClient().appComp);
      return;
    }

    // Locks are taken in a fixed order: gwLock first, then the gateway's own monitor in
    // mountChildren.
    synchronized(gwLock)
    {
      mountChildren((BSoxVirtualComponent)parent);
    }
  }

  protected synchronized void mountChildren(BSoxVirtualComponent parent)
  {
    for (int compId : parent.getTeltariaChildren())
    {
      mountComponent(compId);
    }
  }

  public synchronized BSoxVirtualComponent mountComponent(int compId)
  {
    try
    {
      // the app is mounted under the root first, as browsing the root mounts it, so the parent
      // chain below stops there
      ((BVirtualComponent)getVirtualSpace().getRootComponent()).loadSlots();
      BSoxVirtualComponent comp = getSoxClient().loadVirtualComp(compId);
      // A component that is already mounted already sits under its parent, so it is returned as is
      // rather than being added a second time.
      if (comp.isMounted()) return comp; //comp is already referenced by a parent
      return mountComponent(comp);
    }
    catch (Exception e)
    {
      // Failures are only printed, and null is returned. Callers such as mountCompsDeep must check
      // for null.
      e.printStackTrace();
    }
    return null;
  }

  private BSoxVirtualComponent mountComponent(BSoxVirtualComponent comp)
    throws Exception
  {
    // The component is attached to its parent before the parent is mounted. The recursion then
    // climbs the parent chain and stops at the first ancestor that is already mounted.
    BSoxVirtualComponent parent = getSoxClient().loadVirtualComp(comp.getParentId());
    parent.addChildComponent(comp);

    //mount the parent chain up to an already mounted ancestor
    if (!parent.isMounted())
      mountComponent(parent);

    return comp;
  }

  public BInteger doMountChildrenAndLinkedComps(BInteger parentCompId)
    throws Exception
  {
    BSoxVirtualComponent parent = findCompInVirtualSpace(parentCompId.getInt());
    if (parent == null)
      throw new Exception("Can't mount children because parent comp " + parentCompId + " is not loaded");
    
    mountChildren(parent);
    // The count is of mount attempts, two per link, whether or not the end was already mounted.
    // For example, 3 links give 6.
    int mountCount = 0;
    //mount the components linked to this comp
    for (Link l : parent.getTeltariaLinks())
    {
      mountComponent(l.fromCompId);
      mountCount++;
      mountComponent(l.toCompId);
      mountCount++;
    }

    //mount the components linked to each child
    for (BSoxVirtualComponent child : parent.getChildren(BSoxVirtualComponent.class))
    {
      for (Link l : child.getTeltariaLinks())
      {
        mountComponent(l.fromCompId);
        mountCount++;
        mountComponent(l.toCompId);
        mountCount++;
      }
    }
    return BInteger.make(mountCount);
  }
  
  public BInteger doAddLinksToChildren(BInteger compId) 
    throws Exception
  {
    BSoxVirtualComponent parent = findCompInVirtualSpace(compId.getInt());
    if (parent == null)
      throw new Exception("Can't add links because comp " + compId + " is not loaded");

    int linkCount = 0;
    for (BSoxVirtualComponent child : parent.getChildren(BSoxVirtualComponent.class))
    {
      // This sums each child's Teltaria link count.
      linkCount = linkCount + addLinksToComp(child);
    }
    return BInteger.make(linkCount);
  }
  
  public BInteger doAddLinksToComp(BInteger compId)
    throws Exception
  {
    BSoxVirtualComponent comp = findCompInVirtualSpace(compId.getInt());
    if (comp == null)
      throw new Exception("Can't add links because comp " + compId + " is not loaded");
    
    return BInteger.make(addLinksToComp(comp));
  }

  public BOrd doMountComp(BInteger compId)
  {
    BSoxVirtualComponent comp = mountComponent(compId.getInt());
    return comp == null ? null : comp.getSlotPathOrd();
  }

  /**
   * Do a full mount, recursively mount all children and create links
   */
  public BInteger doMountFull(BInteger parentCompId)
  {
    BSoxVirtualComponent parent = findCompInVirtualSpace(parentCompId.getInt());
    if (parent != null)
    {
      // Mounting must finish before links are added, because linking looks up both ends in the
      // virtual space.
      mountCompsDeep(parent);
      addLinksDeep(parent);
    }
    // This returns null rather than a count, unlike the other actions.
    return null;
  }
  
  private void mountCompsDeep(BSoxVirtualComponent parent)
  {
    for (int compId : parent.getTeltariaChildren())
    {
      BSoxVirtualComponent child = mountComponent(compId);
      if (child != null)
      {
        for (Link l : child.getTeltariaLinks())
        {
          mountComponent(l.fromCompId);
          mountComponent(l.toCompId);
        }
        mountCompsDeep(child);
      }
    }
  }
  
  /**
   * Add links to comps, assume all comps are already mounted
   */
  private void addLinksDeep(BSoxVirtualComponent parent)
  {
    addLinksToComp(parent);

    //add each child's links recursively
    for (BSoxVirtualComponent child : parent.getChildren(BSoxVirtualComponent.class))
    {
      addLinksDeep(child);
    }
  }
  
  private int addLinksToComp(BSoxVirtualComponent comp)
  {
    for (Link sLink : comp.getTeltariaLinks())
    {
      // A link is added only when both ends are mounted, because the lookup returns null for a
      // component that is not in the virtual space (not mounted yet, or its mount failed).
      BSoxVirtualComponent targetComp = findCompInVirtualSpace(sLink.toCompId);
      BSoxVirtualComponent sourceComp = findCompInVirtualSpace(sLink.fromCompId);
      if (targetComp != null && sourceComp != null)
        targetComp.addNiagaraLink(sLink, sourceComp);
    }
    // This returns the number of Teltaria links on the component, not a count of Niagara links that
    // actually changed.
    return comp.getTeltariaLinks().length;
  }

  private BSoxClient getSoxClient()
  {
    // The gateway must be a child of a BSoxClient, or this cast throws.
    return (BSoxClient)getParent();
  }

  private BTeltariaNetwork getTeltariaNetwork()
  {
    return getSoxClient().getTeltariaNetwork();
  }

  public BSoxVirtualComponent findCompInVirtualSpace(int id)
  {
    // This is a linear scan of every component on each call. It returns null when no component has
    // the given Teltaria id.
    BComponent[] allComps = getVirtualSpace().getAllComponents();
    for (BComponent c : allComps)
    {
      if (c instanceof BSoxVirtualComponent)
      {
        BSoxVirtualComponent sc = (BSoxVirtualComponent)c;
        if (sc.getTeltariaCompId() == id)
          return sc;
      }
    }
    return null;
  }
  
  public String getComponentViewForType(teltaria.Type t)
  { 
    // The first name in getWbViewNames whose type matches wins, and subtypes match too. It returns
    // null when none matches.
    for (String s : getTeltariaNetwork().getWbViewNames())
    {
      teltaria.Type defType  = getSoxClient().getDeviceSchema().type(s);
      if (defType != null && t.is(defType))
      {
        return getTeltariaNetwork().getWbViewName(s);
      }
    }
    return null;
  }




  private static final BIcon icon = BIcon.std("soxTunnel.png");
  Object gwLock = new Object();

}
