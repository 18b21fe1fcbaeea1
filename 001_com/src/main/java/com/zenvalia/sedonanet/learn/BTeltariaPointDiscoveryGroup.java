package com.zenvalia.sedonanet.learn;

import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.datatypes.BSoxComponent;
import com.tridium.ndriver.discover.BNDiscoveryGroup;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import teltaria.Slot;

/**
 * Discovery node for one Teltaria component. Its property slots become leaves and its child
 * components become nested groups, all added when discoverChildren runs.
 */
@NiagaraType
@NiagaraProperty(
        name = "compId",
        type = "int",
        defaultValue = "-1"
)
@NiagaraAction(name = "discoverChildren", returnType = "BInteger")

public class BTeltariaPointDiscoveryGroup extends BNDiscoveryGroup{

/*+ ------------------------------------------------------------------------
  |  BEGIN -8<- AUTO GENERATED CODE ======================================
  + ------------------------------------------------------------------------ */

//region Property "compId"

  /**
   * Slot for the {@code compId} property.
   *
   * @see BTeltariaPointDiscoveryGroup#getCompId
   * @see BTeltariaPointDiscoveryGroup#setCompId
   */
  public static final Property compId = newProperty(0, -1, null);
  /**
   * Get the {@code compId} property.
   *
   * @see BTeltariaPointDiscoveryGroup#compId
   */
  public int getCompId() {
    return getInt(compId);
  }
  /*
   * Set the {@code compId} property.
   *
   * @see BTeltariaPointDiscoveryGroup#compId
   */
  public void setCompId(int v) {
    setInt(compId, v, null);
  }

//endregion Property "compId"

//region Action "discoverChildren"

  /**
   * Slot for the {@code discoverChildren} action.
   *
   * @see BTeltariaPointDiscoveryGroup#discoverChildren()
   */
  public static final Action discoverChildren = newAction(0, null);
  /**
   * Invoke the {@code discoverChildren} action.
   *
   * @see BTeltariaPointDiscoveryGroup#discoverChildren
   */
  public BInteger discoverChildren() {
    return (BInteger)invoke(discoverChildren, null, null);
  }

//endregion Action "discoverChildren"

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTeltariaPointDiscoveryGroup.class);

//endregion Type

/*+ ------------------------------------------------------------------------
  |  END -8<- AUTO GENERATED CODE ========================================
  + ------------------------------------------------------------------------ */

	BSoxClient client;
	public BTeltariaPointDiscoveryGroup()
	{
		super();
	}
	/**
	 * Only groups built with this constructor have a client, and doDiscoverChildren needs one.
	 */
	public BTeltariaPointDiscoveryGroup(BSoxClient client, BSoxComponent comp) {
		setDescription(comp.getComponentName());
		this.client = client;
		setCompId( comp.getTeltariaCompId());
	}

	/**
	 * Runs discovery first, so browsing shows the slots as they are now. If sync fails the error
	 * is printed and the current children are still returned.
	 */
	public <T> T[] getChildren(Class<T> clss) {
		invoke(discoverChildren, null);
		try { this.getComponentSpace().sync(); }
		catch (Exception e) { e.printStackTrace(); }
		return super.getChildren(clss);
	}
  public javax.baja.sys.BInteger doDiscoverChildren() throws Exception
  {
	  // scan properties
	  BSoxComponent comp = client.loadComp(getCompId());
	  teltaria.Slot[] slots = comp.getTeltariaType().slots;
	  // Starts at 1 because each slot is compared with the one before it, and slot 0 is never
	  // listed. An "overrider" slot of the same type as the slot just before it is linked to that
	  // slot.
	  for (int i=1; i<slots.length; ++i)
	  {
		  teltaria.Slot sl = slots[i];
		  teltaria.Slot overriderFor = null;
		  
		  if (sl.name.equals("overrider") && sl.type.equals(slots[i-1].type))
		  		overriderFor = slots[i-1];
		  // skip slots already added
		  if (getProperty(sl.name) == null)
			  add(sl.name, new BTeltariaPointDiscoveryLeaf(this, sl, overriderFor));
	  }
	  
	  // scan children
	  int[] children = comp.getTeltariaChildren();
	  // Every child id costs one loadComp. A name already present is not added again, so repeat
	  // runs keep the existing entries.
	  for (int childId : children) {
          BSoxComponent child = client.loadComp(childId);
          String childName = child.getComponentName();
          BTeltariaPointDiscoveryGroup childGrp = new BTeltariaPointDiscoveryGroup(client, child);
          if (getProperty(childName) == null)
        	  add(childName, childGrp);
      }
	  // Returns the number of child ids, including those skipped as already present.
	  return BInteger.make(children.length);
  }
}
