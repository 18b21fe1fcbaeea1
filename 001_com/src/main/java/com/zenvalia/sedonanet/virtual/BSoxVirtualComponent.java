/*
 * Mirrors one device-side component, described by a teltaria.Type schema, as a Niagara virtual
 * component whose properties are built from that type's slots. The constructors add a property for
 * each slot not yet present, with flags and facets taken from the slot facets. started() resolves
 * the client and type when they are missing and fills slotValues from the properties. Niagara
 * events that carry a user context (changed, checkAdd, added, removed, renamed) are forwarded
 * through the BSoxClient as property writes, link adds and deletes, component deletes and renames.
 * setProperty, treeReceived and linksReceived apply device-side changes back to the Niagara tree.
 * Links keep the four device ids as slot facets so they can be matched and deleted later.
 */
package com.zenvalia.sedonanet.virtual;

import com.zenvalia.sedonanet.OntrolTeltariaUtil;
import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.comm.CommUtil;
import com.zenvalia.sedonanet.datatypes.BTeltariaLink;
import com.zenvalia.sedonanet.datatypes.BSoxComponent;
import com.zenvalia.sedonanet.enums.BTeltariaBool;
import com.zenvalia.sedonanet.message.req.SoxLink;
import com.zenvalia.sedonanet.message.req.SoxReadCompLinks;
import com.zenvalia.sedonanet.point.BTeltariaAction;

import javax.baja.agent.AgentList;
import javax.baja.data.BIDataValue;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BConversionLink;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLink;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Knob;
import javax.baja.sys.LinkCheck;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.UnitDatabase;
import javax.baja.units.UnitException;
import javax.baja.util.BWsAnnotation;

import teltaria.Constants;
import teltaria.Facets;
import teltaria.Int;
import teltaria.Link;
import teltaria.Slot;
import teltaria.Str;
import teltaria.Value;

/**
 * BSoxVirtualComponent represents Teltaria component as a virtual component.
 */

@NiagaraType

@NiagaraProperties(
{
  // Holds the qualified name of the device type (type.qname). When the component has no type
  // object, started() and getTeltariaType() use it to look the type up again in the device schema,
  // and getTypeDisplayName shows it.
  @NiagaraProperty(name = "teltariaTypeName", type = "String", defaultValue = "new String()", flags = Flags.TRANSIENT | Flags.READONLY | Flags.HIDDEN),
  @NiagaraProperty(name = "niagaraIcon", type = "BIcon", defaultValue = "BIcon.std(\"rectangle.png\")", flags = Flags.TRANSIENT | Flags.READONLY | Flags.HIDDEN)
})

@NiagaraActions(
{
		// cleanKnobs is what the 30-second ticker from subscribed() invokes, and by the Niagara
		// action convention it runs doCleanKnobs. getOutboundLinkPath runs doGetOutboundLinkPath.
		@NiagaraAction(name = "cleanKnobs", flags = Flags.HIDDEN),
		@NiagaraAction(name = "getOutboundLinkPath", returnType = "BString", parameterType = "BString", defaultValue = "BString.DEFAULT", flags = Flags.HIDDEN)
})

/*
+------------------------------------------------------------------------
|  Component Properties
+------------------------------------------------------------------------
*/
public class BSoxVirtualComponent extends BSoxComponent implements Constants
{
    public String getTeltariaTypeName() { return getString(teltariaTypeName); }
    public void setTeltariaTypeName(String v) { setString(teltariaTypeName, v, null); }
    public static final Property teltariaTypeName = newProperty(Flags.TRANSIENT | Flags.READONLY | Flags.HIDDEN, new String(), null);

    public BIcon getNiagaraIcon() { return (BIcon)get(niagaraIcon); }
    public void setNiagaraIcon(BIcon v) { set(niagaraIcon, v, null); }
    public static final Property niagaraIcon = newProperty(Flags.TRANSIENT | Flags.READONLY | Flags.HIDDEN, BIcon.std("rectangle.png") , null);

    public void cleanKnobs() { invoke(cleanKnobs, null, null); }
    public static final Action cleanKnobs = newAction(Flags.HIDDEN, null );
    
    public BString getOutboundLinkPath(BString bSlotName) { return (BString)invoke(getOutboundLinkPath, bSlotName, null); }
    public static final Action getOutboundLinkPath = newAction(Flags.HIDDEN, BString.DEFAULT, null);

    //region Type
      @Override
      public Type getType() { return TYPE; }
      public static final Type TYPE = Sys.loadType(BSoxVirtualComponent.class);
    //endregion Type
            
/*
+------------------------------------------------------------------------
|  Life cycle
+------------------------------------------------------------------------
*/
  //region Construction
    
  public BSoxVirtualComponent() { }

  // Builds a new component straight from a schema type: it stores the client, records the type
  // name, takes the icon from the type facets and creates the slot properties.
  public BSoxVirtualComponent(BSoxClient client, teltaria.Type type)
  {
    super(type);
    
    this.client = client;
    
    setTeltariaTypeName(type.qname);
    Value compIconFacet = type.facet("niagaraIcon", true);
    // Only a string-valued niagaraIcon facet replaces the default rectangle icon. Any other facet
    // value is ignored.
    if(compIconFacet != null && compIconFacet instanceof Str)
     {
       setNiagaraIcon(BIcon.make(compIconFacet.toString()));
     }
    
    for (Slot slot : type.slots)
      addPropertyForTeltariaSlot(slot);
  }

  // Wraps an existing BSoxComponent, copying its id, type, component name, parent id, permissions
  // and child id list. The type name, icon and properties are then derived from the inherited type
  // field that the super call sets.
  public BSoxVirtualComponent(BSoxClient client, BSoxComponent comp)
  {
    super(comp.getTeltariaCompId(), comp.getTeltariaType(), comp.getComponentName(), comp.getParentId(), comp.getPermissions(), comp.getTeltariaChildren());
    
    this.client = client;
    
    setTeltariaTypeName(type.qname);
    Value compIconFacet = type.facet("niagaraIcon", true);
    if(compIconFacet != null && compIconFacet instanceof Str)
     {
       setNiagaraIcon(BIcon.make(compIconFacet.toString()));
     }
    
    for (Slot slot : type.slots)
      addPropertyForTeltariaSlot(slot);
  }
  
  //endregion Construction
      
  public String getTypeDisplayName(Context cx) { return getTeltariaTypeName(); }
  public BIcon getIcon() { return getNiagaraIcon(); }
  // Removes the category sheet and adds the Teltaria wire sheet and link sheet. For every type
  // except sys::Folder it moves the property sheet to the top. A non-empty customView property,
  // added in started(), is appended as one more view.
  public AgentList getAgents(Context cx)
  {
    AgentList list = super.getAgents(cx);
    list.remove("wbutil:CategorySheet");
    list.add("ontrolSedonanet:TeltariaWireSheet");
    list.add("workbench:LinkSheet");
    if ( !getTeltariaTypeName().equals("sys::Folder"))     
      list.toTop("workbench:PropertySheet");
    
    Property customViewProperty = getProperty("customView");
    if (customViewProperty != null)
    {
      String cView = getString(customViewProperty);
      if (!cView.isEmpty())
      {
        list.add(cView);
      }
    }       
    return list;
  }

/*
+------------------------------------------------------------------------
|  Started
+------------------------------------------------------------------------
*/

  public void started() throws Exception
  {
    // getSoxClient() assigns the field itself, so its return value is not needed here.
    if(client == null)
    {
      getSoxClient();
    }
    
    // A component restored without a type object gets it back from the device schema through the
    // stored type name.
    if(type == null)
    {
      type = getSoxClient().getDeviceSchema().type(getTeltariaTypeName());
    }
    
    // An empty slotValues array means the values were never filled. One entry is made per schema
    // slot from the current Niagara property of the same name. Action slots and slots with no
    // property stay null. For example, with three slots where slot 1 is an action, slotValues[1]
    // remains null.
    if(slotValues.length == 0)
    {
      int slotCount = type.slots.length;
      slotValues = new Value[slotCount];
      
      for (int i = 0; i < slotCount; i++)
      {
        Slot sSlot = type.slot(i);
        BValue bvalue = get(sSlot.name);
        if (bvalue != null)
        {
           if (!sSlot.isAction()) slotValues[i] = OntrolTeltariaUtil.toTeltariaValue(bvalue, sSlot.type.id, sSlot.isAsStr());
        }
      }
    }

    // expose the view configured for this Teltaria type, if any
    String viewString = getTeltariaGateway().getComponentViewForType(type);
    // getAgents reads this property to offer the view.
    if(viewString != null)
     {
       add("customView",BString.make(viewString));
     }

  }

  public void stopped()
  {
    // Stops the periodic knob cleaning started in subscribed().
    if (cleanKnobsTicket != null) cleanKnobsTicket.cancel();
  }
  
/*
+------------------------------------------------------------------------
|  Events
+------------------------------------------------------------------------
*/

  public void changed(Property property, Context context)
  {
    if (!isRunning())
      return; // the Teltaria side should not be touched before "started" is called
    
    // A new component id can make a device subscription possible, since subscribed() only
    // subscribes when the id is zero or more. So a subscribe is retried here if anyone needs this
    // component.
    if (property == teltariaCompId)
    {
      if (shouldBeSubscribed())
        subscribed();
      return;
    }
    
    // Only user edits are written to the device. setProperty applies device values with no
    // context, so those values are not echoed back.
    if (isUserActivity(context))
    {
      BValue newValue = get(property);
      if (newValue instanceof BWsAnnotation)
      {
        BWsAnnotation annotation = (BWsAnnotation)newValue;
        // An annotation change is sent as slot 0 (meta). The new position goes in the upper two
        // bytes and the low 16 bits of the current meta value are kept.
        int newMeta = wsAnnotationToMeta(annotation, getInt("meta") );
        client.writeProperty(getTeltariaCompId(), 0, Int.make(newMeta));
      }
      else
      {
        // The Teltaria slot is found by the Niagara property name.
        Slot sl = getTeltariaType().slot(property.getName());
        // The device slot id is found by the property name and the new value is written to that
        // slot.
        client.writeProperty(getTeltariaCompId(), sl.id, newValue);
      }
    }
  }
  
  // Runs before a child component is renamed. It records the links of that child's knobs, because
  // their source ords contain the old name and renamed() must repoint them.
  public void checkRename(Property property, String newName, Context context)
  {
    if (!isRunning())
      return; // the Teltaria side should not be touched before "started" is called

    BValue propVal = get(property);
    
    if (propVal instanceof BSoxVirtualComponent)
    {
      // Cleared first so that links recorded for an earlier rename are never reused.
      outLinks = null;
      if (((BComponent)propVal).getKnobCount() > 0)
      {
        Knob[] knobs = ((BComponent)propVal).getKnobs();
        outLinks = new BTeltariaLink[knobs.length];

        for (int i = 0 ; i < knobs.length; i++)
          outLinks[i] =  (BTeltariaLink)knobs[i].getLink();        
      }
    }
  }
  
  public void renamed(Property property, String oldName, Context cx)
  {
    if (!isRunning()) 
      return; // the Teltaria side should not be touched before "started" is called
    
    BValue propVal = get(property);
    if (propVal instanceof BSoxVirtualComponent)
    {
      BSoxVirtualComponent comp = (BSoxVirtualComponent)propVal;
      
      // The child's ord after the rename. Every link recorded in checkRename is pointed at it, and
      // the list is then discarded.
      BOrd ord = comp.getCategorizableOrd();
      if (outLinks != null)          
        for(BTeltariaLink link : outLinks) 
          link.setSourceOrd(ord);
      outLinks = null;
      
      // Only a user rename is sent to the device. Renames coming from the device in treeReceived
      // carry no context.
      if (isUserActivity(cx)) 
      {
        client.rename(comp.getTeltariaCompId(), comp.getName());
      }
    }
  }
  
  // Prepares a user-added child before it is inserted, so it already carries its client, parent id
  // and name when added() transfers it.
  public void checkAdd(String name, BValue value, int flags, BFacets facets, Context cx)
  {
    if (!isRunning()) 
      return; // the Teltaria side should not be touched before "started" is called
    
    if (isUserActivity(cx)) 
    {
      if (value instanceof BSoxVirtualComponent)
      {
        BSoxVirtualComponent comp = (BSoxVirtualComponent)value;
        // A new child inherits this client, takes this component as its Teltaria parent and receives
        // a generated component name.
        comp.client = client;
        comp.setParentId(getTeltariaCompId());
        comp.setComponentName(OntrolTeltariaUtil.newTeltariaComponentName(this, name));
        
        BWsAnnotation annotation = (BWsAnnotation)comp.get("wsAnnotation");
        // Recomputes meta from the copied annotation while keeping its low 16 bits. For example,
        // p=3, q=5 and meta 0x1234ABCD give 0x0305ABCD.
        if (annotation != null)
        {
          int meta = ((BInteger)comp.get("meta")).getInt();
          int newMeta = wsAnnotationToMeta(annotation, meta);
          comp.set("meta", BInteger.make(newMeta));
        }
      }
    }
  }

  public void added(Property property, Context cx)
  {
    BValue value = get(property);
    // Handles a subtree added while this component is not mounted. Its links are only tagged here,
    // and nothing is sent to the device.
    if (value instanceof BSoxVirtualComponent && !isMounted())
    {
      // the links copied along with the new subtree are marked "keep"
      // so that they are not deleted while the subtree is initialized
      BSoxVirtualComponent comp = (BSoxVirtualComponent)value;
      BTeltariaLink[] links = comp.getChildren(BTeltariaLink.class);
      for (BTeltariaLink l : links)
      {
        comp.setFacets(l.getPropertyInParent(), BFacets.make("keep",true));
      }
      return;
    }
    
    if (!isRunning())
      return; // the Teltaria side should not be touched before "started" is called
    
    // Plain values and links take different paths. A user-added virtual child is created on the
    // device by TransferChildComps, which runs on its own thread. A BLink or BConversionLink is
    // translated into a device link.
    if (!value.getType().equals(BLink.TYPE) && !value.getType().equals(BConversionLink.TYPE) )
    {
      if (!isUserActivity(cx))
        return;
        
      if (value instanceof BSoxVirtualComponent)
      {
        BSoxVirtualComponent comp = (BSoxVirtualComponent)value;
        new CommUtil.TransferChildComps(client, comp).start();
      }    
    }
    else
    {
      BLink l = (BLink)value;         
      // The link source is resolved in this component space and must be a virtual component,
      // because its device id and slot ids are needed.
      BSoxVirtualComponent sourceComp = (BSoxVirtualComponent)l.getSourceOrd().get(getComponentSpace());
      if (sourceComp != null)
      {
        int fromCompId = sourceComp.getTeltariaCompId();
        // Slot ids come from each side's schema by the link's slot names.
        int fromSlotId = sourceComp.getTeltariaType().slot(l.getSourceSlotName()).id;
        int toCompId = getTeltariaCompId();
        int toSlotId = getTeltariaType().slot(l.getTargetSlotName()).id;
        Link sLink = new Link(fromCompId, fromSlotId, toCompId, toSlotId);
        // The link is added on this thread, so the read-back below never reaches the device first.
        new SoxLink(getSoxClient(), sLink, SoxLink.ADD_LINK).run();
        // The links of this component are read back asynchronously so that linksReceived can
        // replace the plain link with a BTeltariaLink that carries the device ids.
        client.getTeltariaNetwork().postAsync(new SoxReadCompLinks(client, getTeltariaCompId()));
      }
    }
  }

  public void removed(Property property, BValue oldValue, Context cx)
  {
    if (!isRunning())
      return;// the Teltaria side should not be touched before "started" is called
    
    // Only user deletions reach the device. A removed BTeltariaLink deletes its device link, and a
    // removed virtual child deletes its device component.
    if (isUserActivity(cx))
    {
      if (oldValue instanceof BTeltariaLink)
      {
        // The Teltaria link to delete is rebuilt from the ids stored in the removed slot's facets.
        BFacets linkFacets = getSlotFacets(property);
        Link sLink = OntrolTeltariaUtil.parseLinkFacets(linkFacets);
        client.deleteLink(sLink);       
      }
      else
      if (oldValue instanceof BSoxVirtualComponent)
      {
        client.deleteComp(((BSoxVirtualComponent)oldValue).getTeltariaCompId());
      }
    }
  }

  private Clock.Ticket cleanKnobsTicket;  // the ticker for cleaning irrelevant knobs
  
  // Restarts the 30-second knob-cleaning ticker, cancelling any earlier one so that only one runs.
  // The device subscribe needs a valid id; without one, changed() retries when the id arrives.
  public void subscribed()
  {
    if (!isRunning() || !isMounted())
      return; // the Teltaria side should not be touched before "started" is called
  
      if (cleanKnobsTicket != null) cleanKnobsTicket.cancel();
      cleanKnobsTicket = Clock.schedulePeriodically(this, BRelTime.makeSeconds(30), cleanKnobs, null);

      if (getTeltariaCompId() >= 0)
      {
        // The subscribe runs on its own thread and waits for the gateway lock there, so the caller
        // is never blocked by the lock or by device traffic.
        new Thread()
        {
          @Override
          public void run()
          {
            synchronized (getTeltariaGateway().gwLock)
            {
              client.soxSubscribe(getTeltariaCompId(), ALL);
            }
          }
        }.start();
      }
   }

  // Stops the ticker, prunes knobs once immediately and asks the client to drop the device
  // subscription for this id.
  public void unsubscribed()
  {
    if (cleanKnobsTicket != null)
       cleanKnobsTicket.cancel();  
  
    doCleanKnobs();
    client.checkAndUnsubscribe(getTeltariaCompId());
  }

  
  
  // Allows a link only between two primitive slots whose type ids are equal or are both integer
  // types.
  @Override
  protected LinkCheck doCheckLink(BComponent source, javax.baja.sys.Slot sourceSlot, javax.baja.sys.Slot targetSlot, Context cx)
  {
    // A missing typeId facet reads as -1. addPropertyForTeltariaSlot always sets this facet on slots
    // it creates.
    int srcTypeId = source.getSlotFacets(sourceSlot).geti("typeId", -1);
    int trgTypeId = getSlotFacets(targetSlot).geti("typeId", -1);
    
    if (!(teltaria.Type.isPrimitive(srcTypeId) && teltaria.Type.isPrimitive(trgTypeId)))
      return LinkCheck.makeInvalid("type not primitive");
    
  // todo make right check & valid messages
    if (linkCheck(srcTypeId, trgTypeId))
      return LinkCheck.makeValid();

    return LinkCheck.makeInvalid("incompatible types: " + teltaria.Type.predefinedName(srcTypeId) + " -> " + teltaria.Type.predefinedName(trgTypeId));
  }

  // Any type id in the inclusive range from byteId to longId, both taken from Constants, counts as
  // an integer type.
  private static boolean isInteger(int typeId)
  {
    return typeId >= byteId && typeId <= longId;
  }

  // Equal type ids always pass. Two different ids pass only when both fall in the integer range,
  // so linkCheck(byteId, longId) is true.
  public static boolean linkCheck(int type1, int type2)
  {
    if (type1 == type2)
          return true;
    
    if (isInteger(type1) && isInteger(type2))
      return true;
    
    return false;
  }

  // Adds a device child under its component name only when no slot has that name. A failing add is
  // printed and the child is skipped.
  public void addChildComponent(BSoxVirtualComponent child)
  {
    String name = child.getComponentName();
    if (getSlot(name) == null)
    {
      try
      {
        add(name, child);
      }
      catch (Exception e)
      {
        System.out.println("...Ooops " + child + ", " + get(name));
        e.printStackTrace();
      }
    }
  }

  // Applies the device tree to this component. It first renames itself to match the device
  // component name, then removes virtual children whose id is missing from the children id list.
  // Finally it lets the gateway mount any new children.
  @Override
  protected void treeReceived()
  {
    String currentName = getComponentName();
    if (!getName().equals(currentName))
    {
      BComplex parent = getParent();
      if (parent != null)
        ((BComponent)parent).rename(getPropertyInParent(), currentName);
    }

    // handle deleted components
    for (BSoxVirtualComponent child : getChildren(BSoxVirtualComponent.class))
    {
      boolean childExists = false;
      // children holds the device ids of this component's children, and a virtual child is kept
      // only if its id appears there.
      for (int i : children)
      {
        if (i == child.getTeltariaCompId())
        {
          childExists = true;
          break;
        }
      }
      if (!childExists)
        remove(child);
    }
    
    // handle added components
    getTeltariaGateway().mountChildren(this);
  }

  // links holds the device links received for this component, and they are applied in three
  // passes.
  @Override
  protected void linksReceived()
  {
    // Links deleted on the device are removed here too. Links not carrying device ids yet (such as
    // copied ones marked "keep") are left alone.
    if (isRunning())
      for (BTeltariaLink l : getChildren(BTeltariaLink.class))
      {
        Link sl = OntrolTeltariaUtil.parseLinkFacets(getSlotFacets(l.getPropertyInParent()));
        // Removes a BTeltariaLink that targets this component but has no matching entry in the
        // received device links. A null parse result means the facets carry no ids, and such links
        // are kept.
        if (sl != null && sl.toCompId == getTeltariaCompId() && !java.util.Arrays.asList(links).contains(sl))
          remove(l.getPropertyInParent());
      }

    // Second pass: for each device link that targets this component, a plain BLink whose target
    // slot has the same slotId facet is converted into a BTeltariaLink.
    for (Link sedLink : links)
    {
      int targetCompId = sedLink.toCompId;
      int targetSlotId = sedLink.toSlotId;

      if (targetCompId != getTeltariaCompId())
        continue;

      for (BLink l : getChildren(BLink.class))
      {
        // Links that are already BTeltariaLink are skipped, so a slot is never converted twice.
        if (l.getClass().equals(BTeltariaLink.class))
          continue;
        
        javax.baja.sys.Slot linkSlot = l.getTargetSlot();
        // slotId is the facet addPropertyForTeltariaSlot puts on every data property. It reads as
        // -1 when absent.
        int linkTargetSlotId = getSlotFacets(linkSlot).geti("slotId", -1);
        if (targetSlotId != linkTargetSlotId)
          continue;

        // The plain link is deactivated before removal. It is then replaced by a BTeltariaLink that
        // carries the device link ids as facets.
        l.deactivate();
        remove(l.getPropertyInParent());

        // The replacement link is built from the removed plain link, and the device ids are
        // attached as facets.
        BTeltariaLink link = new BTeltariaLink(l);
        Property linkProperty = add(null, link);
        if (linkProperty != null)
        {
          setFacets(linkProperty, makeLinkFacets(sedLink));
        }

        return;
      }
    }

    // Links added on the device whose source is mounted are added here too.
    if (isRunning())
      for (Link sl : links)
      {
        BSoxVirtualComponent sourceComp = getTeltariaGateway().findCompInVirtualSpace(sl.fromCompId);
        if (sl.toCompId == getTeltariaCompId() && sourceComp != null)
          addNiagaraLink(sl, sourceComp);
      }
  }

  // Applies a device value to the property named after the slot.
  @Override
  /**
   * Sets the server value of a property.
   */ 
  protected void setProperty(Slot slot, Value value)
  {
    // todo handle exceptions
    try
    {
      Property prop = getProperty(slot.name);
      BValue oldVal = get(prop);
      // Null is allowed only when the existing value is a BTeltariaBool.
      boolean allowNull = (oldVal instanceof BTeltariaBool);
      BValue o = OntrolTeltariaUtil.toNiagaraValue(value, allowNull);
      
      // The device sends an enum as an integer. It is wrapped in the existing range so the tags
      // are kept. For example, ordinal 2 with range off, low, high shows as high.
      if ((oldVal instanceof BDynamicEnum) && (o instanceof BInteger))
      {
        int ordinal =((BInteger)o).getInt();
        BEnumRange range = ((BDynamicEnum)oldVal).getRange();
        o = BDynamicEnum.make(ordinal, range);          
      }
      set(prop, o);
    }
    catch (Exception e)
    {
      System.out.println("can't set property " + slot + " on " + getComponentName() + " to " + value);
      e.printStackTrace();
      // A failed conversion or set is printed and the meta handling below is skipped.
      return;
    }

    if (slot.id == 0)
    {
      // Slot 0 holds the meta value. It is split back into the annotation, which reverses
      // wsAnnotationToMeta: 0x0305ABCD gives q=5 and p=3.
      int meta = ((Int)value).val;
      int q =  (meta>>16)&0xff;
      int p =  (meta>>24)&0xff;
      BWsAnnotation annotation = BWsAnnotation.make(p, q);
      // The first time, the annotation is added read-only and transient. After that it is updated
      // in place.
      if(get("wsAnnotation") == null)
      {
        add("wsAnnotation",annotation, Flags.READONLY | Flags.TRANSIENT);
      }
      else
      {
        set("wsAnnotation", annotation);
      }
    }
  }

  // Lazily resolves the type from the device schema by name, and at the same time resets
  // slotValues to each slot's default. On failure the error is printed and null may be returned.
  @Override
  public teltaria.Type getTeltariaType()
  {
    if (type == null)
    {
      try
      {
        type = client.getDeviceSchema().type(getTeltariaTypeName());
        slotValues = new Value[type.slots.length];
        for (int i = 0; i < slotValues.length; i++)
        {
          slotValues[i] = type.slots[i].def();
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return type;
  }
  
    // Creates the property for one schema slot unless a property of that name already exists.
    // Action slots become BTeltariaAction children with no flags or facets.
    private void addPropertyForTeltariaSlot(Slot sl)
  {
    if (getProperty(sl.name) != null)
      return;
    
    if (sl.isAction())
    {
      BTeltariaAction a = new BTeltariaAction(sl.type.id);
      add(sl.name, a);
      return;
    }

    // allowNull defaults to true, so a missing facet lets null values convert.
    boolean allowNull = sl.facets.getb("allowNull", true);
    BValue o = OntrolTeltariaUtil.toNiagaraValue(get(sl), allowNull);
    
    // A slot whose stored value cannot be converted gets no property.
    if (o == null)
      return;

    Facets slotFacets = sl.facets;
    // Slots not marked config count as runtime, and summary defaults to that runtime state. For
    // example, no facets gives a summary property, while config=true alone gives none.
    boolean isRuntime = !slotFacets.getb("config", false);
    boolean isSummary = slotFacets.getb("summary", isRuntime);
    
    // Every slot property is transient, so it is not persisted and is rebuilt from the schema.
    int flags = 0
                    | Flags.SUMMARY * (isSummary ? 1 : 0 )
                    | Flags.TRANSIENT
                    ;
    
    
    BFacets facets = BFacets.DEFAULT;
    String[] facetKeys = slotFacets.keys();
    
    for (String key : facetKeys)
    {
      switch (key)
      {
        // allowNull was already used above and is not copied into the property facets.
        case "allowNull" :
          break;
        case "readonly" :
          if (slotFacets.getb("readonly"))
            flags|= Flags.READONLY;
          break;
        case "hidden" :
          if (slotFacets.getb("hidden"))
            flags |= Flags.HIDDEN;
          break;
        case "operator" :
          if (slotFacets.getb("operator"))
            flags |= Flags.OPERATOR;
          break;
        case "confirmRequired" :
          if (slotFacets.getb("confirmRequired"))
            flags |= Flags.CONFIRM_REQUIRED;
          break;
        case "noAudit" :
          if (slotFacets.getb("noAudit"))
            flags |= Flags.NO_AUDIT;
          break;
          
        // A comma-separated range turns an integer slot into a dynamic enum with trimmed tags, and
        // the slot's integer value becomes the ordinal. For example, " off, low ,high" gives the
        // tags off, low and high.
        case "range" :
          if (o instanceof BInteger)
          {
            String range = slotFacets.gets("range");
            if (range.length() > 0)
            {
              String[] tags = range.split(",");
              for (int i = 0; i < tags.length; i++)
                tags[i] = tags[i].trim();
              o = BDynamicEnum.make(getInt(sl), BEnumRange.make(tags));
            }
          }
          break;
        // The unit name is looked up in the unit database and shown with the value. An unknown
        // unit throws UnitException, which is ignored, so the property is still added without
        // units.
        case "unit" :
          try
          {
            BFacets unitFacet = BFacets.make("units", UnitDatabase.getUnit(slotFacets.gets("unit")));
            facets = BFacets.make(facets, unitFacet);
            facets = BFacets.make(facets, BFacets.make("showUnits", true));
          }
          catch(UnitException ue)
          {
          }
          break;
        // Any other facet is copied only when its converted value is a BIDataValue.
        default :
          Value sVal = slotFacets.get(key);
          BValue nVal = OntrolTeltariaUtil.toNiagaraValue(sVal, false);
          if (nVal != null && nVal instanceof BIDataValue)
            facets = BFacets.make(facets, BFacets.make(key, (BIDataValue)nVal));
      }

    }
    
    // The field editor a registry def names for the slot (its qName: declaring type and slot name).
    String fe = client == null ? null : client.getTeltariaNetwork().getFieldEditorName(sl.qname);
    // Without a client, or when no editor is named for the slot, the fieldEditor facet is left
    // out.
    if (fe != null)
      facets = BFacets.make(facets, BFacets.make("fieldEditor", fe));
    // slotId and typeId are what linksReceived and doCheckLink read back.
    facets = BFacets.make(facets, BFacets.make("slotId", sl.id));
    facets = BFacets.make(facets, BFacets.make("typeId", sl.type.id));

    add(sl.name, o, flags, facets, null);
  }
  

  // Sends the action to the device slot that matches the action's name, passing the argument
  // value. The Niagara return value is always null.
  public BValue invokeTeltariaAction(BTeltariaAction action, Value v)
  {
    client.invoke(null, getTeltariaCompId(), getTeltariaType().slot(action.getName()).id, v);
    return null;
  }

  // Builds a device link from slot names on the source and on this component, then lets the client
  // add it.
  public void addTeltariaLink(BSoxVirtualComponent src, String srcSlot, String trgSlot)
  {
    int fromCompId = src.getTeltariaCompId();
    int fromSlotId = src.getTeltariaType().slot(srcSlot).id;
    int toCompId = getTeltariaCompId();
    int toSlotId = getTeltariaType().slot(trgSlot).id;
    Link sLink = new Link(fromCompId, fromSlotId, toCompId, toSlotId);
    client.addLink(sLink);         
  }
    
  // Creates a Niagara link from a device link by mapping the slot ids back to names, and stores
  // the device ids as facets on the new slot.
  protected void addNiagaraLink(Link sLink, BSoxVirtualComponent sourceComp)
  {
    // A link whose ids already appear on a child BTeltariaLink is not added again.
    if (isTeltariaLinkPresent(sLink))
      return;

    BOrd sourceOrd = sourceComp.getOrdInSpace();
    String sourceSlot = sourceComp.slotName(sLink.fromSlotId);
    String targetSlot = slotName(sLink.toSlotId);

    BTeltariaLink link = new BTeltariaLink(sourceOrd, sourceSlot, targetSlot);
    Property linkProperty = add(null, link);
    if (linkProperty != null)
    {
      setFacets(linkProperty, makeLinkFacets(sLink));
    }
  }
  
  // A link counts as present when the ids parsed from any child BTeltariaLink's facets equal the
  // given link.
  private boolean isTeltariaLinkPresent(Link sLink)
  {
    for (BTeltariaLink link : getChildren(BTeltariaLink.class))
    {
      BFacets linkFacets = getSlotFacets(link.getPropertyInParent());
      Link parsedLink = OntrolTeltariaUtil.parseLinkFacets(linkFacets);
      if (sLink.equals(parsedLink))
        return true;
    }

    return false;
  }
  
  private static BFacets makeLinkFacets(Link link)
  {
    return makeLinkFacets(link.fromCompId, link.fromSlotId, link.toCompId, link.toSlotId);
  }
  
  // Stores the four link ids as facets, in the form that isTeltariaLinkPresent and removed parse
  // back.
  public static BFacets makeLinkFacets(int fromCompId, int fromSlotId, int toCompId, int toSlotId)
  {
    BFacets facets = BFacets.make("fromCompId", fromCompId);
    facets = BFacets.make(facets, BFacets.make("fromSlotId", fromSlotId));
    facets = BFacets.make(facets, BFacets.make("toCompId", toCompId));
    facets = BFacets.make(facets, BFacets.make("toSlotId", toSlotId));
    
    return facets;
  }

  // Auto-removal is allowed only when no knobs and no BTeltariaLink children remain.
  public boolean performAutoRemoval()
  {
    // True only when no knobs and no BTeltariaLink children remain.
    return getKnobCount() == 0 && getChildren(BTeltariaLink.class).length == 0; 
  }

  /**
   * Called periodically from the ticker set in subscribed(), and on unsubscribe.
   */
  public void doCleanKnobs()
  {
    // if this component is not subscribed, remove the links to unsubscribed targets
    if(!shouldBeSubscribed())
    {
      // Runs only when this component itself needs no subscription. For each knob whose target is
      // also unsubscribed, the link is removed from the target. An error on one knob is printed
      // and the loop goes on to the next.
      Knob[] knobs = getKnobs();
      for (int i = 0; i < knobs.length; i++)
      {
        Knob knob = knobs[i];
        try
        {
          BSoxVirtualComponent targetComp = (BSoxVirtualComponent)knob.getTargetComponent();
          if (!targetComp.shouldBeSubscribed())
            targetComp.remove(knob.getLink().getPropertyInParent());
        }
        catch (Exception ignore)
        { ignore.printStackTrace(); }
      }
    }
  }
  
  private boolean shouldBeSubscribed()
  {
    // A component needs a subscription when it is permanently subscribed or has at least one
    // subscriber.
    return isPermanentlySubscribed() || getSubscribers().length > 0;
  }
  
/*
+------------------------------------------------------------------------
|  Helper functions
+------------------------------------------------------------------------
*/
  public BTeltariaGateway getTeltariaGateway()
  {
    // The virtual gateway of this component, which is expected to be a BTeltariaGateway.
    return (BTeltariaGateway)getVirtualGateway();
  }

  private static boolean isUserActivity(Context cx)
  {
    // A change counts as user activity only when the context has a user. Device-driven updates
    // pass no context.
    return (cx != null) && (cx.getUser() != null);
  }

  private static int wsAnnotationToMeta(BWsAnnotation annotation, int meta)
  {
    // Packs p into bits 24 to 31 and q into bits 16 to 23, and keeps the low 16 bits of meta.
    // setProperty reverses this.
    return (annotation.p<<24 | annotation.q<<16 | (meta&0xffff) );
  }

  public BSoxClient getSoxClient()
  { 
    // The client is resolved lazily as the parent of the gateway. Any failure leaves it null.
    if(client == null)
    {
      try
      {
        client = (BSoxClient)getTeltariaGateway().getParent();
      } catch (Exception e)
      {
      }
    }
    return client; 
  }
  
  // Finds the first device link leaving the named slot of this component and returns the target's
  // slot path body, followed by "/" and the target slot name. If no link is found, it returns the
  // default empty BString.
  public BString doGetOutboundLinkPath(BString bSlotName)
  {
    String slotName = bSlotName.getString();
    // getting slot id
    int fromSlotId = getTeltariaType().slot(slotName).id;    
    int fromCompId = getTeltariaCompId();

    int i=0;
    // Linear search that stops at the first link whose source id and slot id both match.
    for (; i<links.length && (links[i].fromCompId != fromCompId || links[i].fromSlotId != fromSlotId); i++);
    
    //if link not found, then the remaining part of the method is skipped, the empty string is returned
    if (i==links.length)
      return BString.DEFAULT;

    //if link found then we need to reach target location - ord and slot
    int toCompId = links[i].toCompId;
    int toSlotId = links[i].toSlotId;
    // The target is looked up among the mounted virtual components by its device id, and its slot
    // name comes from its schema.
    BSoxVirtualComponent targetComp = getTeltariaGateway().findCompInVirtualSpace(toCompId);
    String targetSlotName = targetComp.getTeltariaType().slot(toSlotId).name;

    return BString.make(targetComp.getSlotPath().getBody() + "/" + targetSlotName);
  }
  
  // Shared with children added in checkAdd, set by the constructors, and resolved lazily by
  // getSoxClient when missing.
  private BSoxClient client; 
  private BTeltariaLink[] outLinks = null;  // temporarily stores the links of a component being renamed
}
