package com.zenvalia.ontrolTeltariaOx.editor;

import com.zenvalia.ontrolTeltariaOx.datatypes.AddWidgetContext;
import com.zenvalia.ontrolTeltariaOx.datatypes.BTeltariaSlotOrdText;
import com.zenvalia.ontrolTeltariaOx.datatypes.ScreenInfo;
import com.zenvalia.ontrolTeltariaOx.util.OntOxFontUtil;
import com.zenvalia.ontrolTeltariaOx.util.OntOxImageUtil;
import com.zenvalia.ontrolTeltariaOx.widgets.BOxWidget;
import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.datatypes.BTeltariaTools;
import com.zenvalia.sedonanet.virtual.BTeltariaGateway;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;

import javax.baja.gx.BSize;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.px.editor.BPxEditor;
import javax.baja.px.editor.BPxProfile;
import javax.baja.px.editor.event.PxEvent;
import javax.baja.px.editor.event.PxListener;
import javax.baja.px.editor.event.PxSelectionEvent;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BLayout;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.PxLayer;
import javax.baja.ui.px.PxProperty;

/**
 * Editor for Teltaria components of Ox applications.
 *
 */
@NiagaraType
public class BOxEditor extends BPxEditor
{
	//////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////

	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
// @formatter:off

	/**
	 * Return the ModuleClassLoader-loaded type.
	 */
	@Override
	public Type getType() { return TYPE; }
	
	/**
	 * This static Type field may be used to get this Object's Type,
	 *   to create new instances, or to access static fields.
	 */
	public static final Type TYPE = Sys.loadType(BOxEditor.class);
	// @formatter:on
	/*- ------------ END BAJA AUTO GENERATED CODE -------------- +*/

//////////////////////////////////////////////////////////////////
// Lifecycle
//////////////////////////////////////////////////////////////////

  /** Start initialize the editor */
  @Override
  public void started() throws Exception
  {
    super.started();
    // Setting BOxMedia limits the palette to BOxWidget types and turns off bindings for every page
    // this editor opens.
    setMedia(BOxMedia.INSTANCE);
    setController(new OxEditorController(this));
    addPxListener(new OxListener());
  }

//////////////////////////////////////////////////////////////////
// PX
//////////////////////////////////////////////////////////////////

public boolean isEditable()
{
		return true;
}

public boolean isDynamic()
{
	return true;
}

@Override
public boolean isFileBased()
{
	return false;
}

@Override
public boolean isEditor() {
	return true;
}

  /**
   * Provides the profile for this PX editor given the
   * specified model.
   */
  @Override
  public BPxProfile getPxProfile()
  {
		return new BOxProfile(this);
  }

  /**
   * Get custom Pxproperties for this editor
   */
  @Override
  public PxProperty[] getPxProperties()
  {
    return new PxProperty[0];
  }

  /**
   * Get custom layers for this editor
   */
  @Override
  public PxLayer[] getPxLayers()
  {
    return new PxLayer[0];
  }

  /**
   * Get widget that editor uses to display the px.
   */
  @Override
  public BWidget getWidget()
  {
    return widget;
  }

  /**
   * Before loadPx and findServices have run, oxBase is still null, so this does nothing.
   */
  @Override
  public void prime()
  {
	  setActivePage();
  }

	@Override
	public void deactivated() {
		// Drops the subscriptions loadPx made on the root, its children and OxBase before the base
		// class deactivates.
		subscriber.unsubscribeAll();
		super.deactivated();
	}

  /**
   * Failures are only printed, so a failed sync never stops loading or saving.
   */
  private void syncSpace()
  {
	try {
		rootComp.getComponentSpace().sync();
	} catch (Exception e) {
		e.printStackTrace();
	}
  }

  /**
   * Load px for this editor
   */
  @Override
  public BWidget loadPx(BObject value, Context cx)
  {
    // The edited value must be a BSoxVirtualComponent; any other value fails this cast.
    rootComp = (BSoxVirtualComponent)value;
    gateway = rootComp.getTeltariaGateway();
    client = rootComp.getSoxClient();
    client.lease();
    // The prefix test ignores case, so a platform id such as "Ontrol-Orion-X" selects the Orion
    // layout, fonts and image folders.
    isOrion = client.getPlatformId().toLowerCase().startsWith("ontrol-orion");
    // Landscape until findServices reads the Orion's screenOrientation.
    screenInfo = new ScreenInfo(isOrion, true);
    OntOxImageUtil.makeDirectories(screenInfo);
	availableFonts = OntOxFontUtil.getSystemFonts(screenInfo);
    BTeltariaTools tools = getSoxClient().getTeltariaTools();
    tools.lease();
    // The tool is only added when no "Cleaning" slot exists yet, so reopening the editor never
    // adds a second one.
    if(tools.getProperty("Cleaning") == null)
    	tools.add("Cleaning", BString.make("ontrolTeltariaOx:CleanUpTool"), Flags.TRANSIENT | Flags.HIDDEN);
    BInteger compId = BInteger.make(rootComp.getTeltariaCompId());
	// Order matters: sync, mount the children and linked components, sync again, then add links to
	// the root.
	syncSpace();
	gateway.invoke(BTeltariaGateway.mountChildrenAndLinkedComps, compId);
	syncSpace();
	gateway.invoke(BTeltariaGateway.addLinksToComp, compId);

	widget = new BOxEditorPane(isOrion);
	rootPane = new BOxCanvasPane(this, isOrion);
    rootPane.loadValues(rootComp);
    // The subscriber has to exist before addWidgetForComponent and findServices run, because
    // both subscribe through it.
    subscriber = new OxSubscriber();
    subscriber.subscribe(rootComp);
    //add all the children as associated widgets
    for (BSoxVirtualComponent child : rootComp.getChildren(BSoxVirtualComponent.class))
    	addWidgetForComponent(child, false);
    // on a requested reload, refresh every widget from its component
    if (requireReload)
    {
      BWidget[] allKids = rootPane.getChildWidgets();
      for (BWidget bWidget : allKids) ((BOxWidget)bWidget).updateFromComponent();
    }
	// BOxFilesPane finds this pane by the name "oxpage".
	widget.add("oxpage", rootPane);
	// Runs last, after the subscriber exists, because it subscribes to the OxBase service it
	// finds.
	findServices();
    return widget;
  }

  /**
   * Save editor changes back to model object.
   */
  @Override
  public BObject doSaveValue(BObject value, Context cx)
  {
	rootComp = (BSoxVirtualComponent)value;
	// Makes sure OxBase points at this page before the values are written back.
	setActivePage(); //in case it's not already there
	rootPane.saveValues(rootComp);
	// process any deleted children
	for (BSoxVirtualComponent wComp: rootComp.getChildren(BSoxVirtualComponent.class))
	{
		String typeName = wComp.getTeltariaTypeName();
		// Only children of an ontrolOx type can be removed here; other children always stay.
		if (!typeName.startsWith("ontrolOx"))
			continue;
		// An Ox child with no widget of the same name on the pane counts as deleted by the user.
		if (rootPane.get(wComp.getName()) == null)
			rootComp.remove(wComp);
	}

    // process any new/added children - check it's widget type
	BOxWidget[] widgets = rootPane.getChildren(BOxWidget.class);
	for (BOxWidget widget : widgets)
	{
		try
		{
			// Every widget writes its values back, but only components not yet mounted are added
			// on the device.
			widget.saveToComponent();
			BSoxVirtualComponent comp = widget.getComponent();
			if (!comp.isMounted())
			{
				// The added component is resolved from the returned ord against rootComp, and the
				// widget is rebound to it so that links are committed on the device copy.
				BOrd ord = (BOrd) client.invoke(BSoxClient.addSoxCompp, comp);
				BSoxVirtualComponent addedComp = (BSoxVirtualComponent) ord.get(rootComp);
				addedComp.lease();
				//and now set its links
				widget.setComponent(addedComp);
				SlotCursor<Property> cursor = widget.getProperties();
				while (cursor.next())
				{
					Property widgetProp = cursor.property();
					BValue val = widget.get(widgetProp);
					// Only BTeltariaSlotOrdText properties carry links, and each is committed under
					// the widget property's name.
					if (val instanceof BTeltariaSlotOrdText)
					{
						BTeltariaSlotOrdText slotOrdText = (BTeltariaSlotOrdText)val;
						slotOrdText.commitLinks(addedComp, widgetProp.getName());
					}
				}

			}
		}
		catch (Exception e)
		{
			// A failure shows a dialog and saving goes on with the next widget.
			BDialog.error(this, "Error while saving.\n" + e.getMessage());
			e.printStackTrace();
		}
	}
	return rootComp;
  }


  private void setActivePage()
  {
	  // Returns quietly when the OxBase service was not found.
	  if (oxBase == null) return;
	  oxBase.set("activePageId", BInteger.make(rootComp.getTeltariaCompId()));
	  //then do trigBacklight but don't die if not found
	  Action a = oxBase.getAction("trigBacklight");
	  if (a == null) return;
	  // trigBacklight may take no argument or a boolean, and both forms are handled.
	  if (a.getParameterType() == null)
		  oxBase.invoke(a, null);
	  else
		  oxBase.invoke(a, BBoolean.make(true));
  }
  
	private void findServices() {
		// find the platform service
		try {
			BOrd ord = (BOrd)client.invoke(BSoxClient.queryService, BString.make("sys::PlatformService"));
			syncSpace();
			plat = (BSoxVirtualComponent) ord.get(rootComp);
			// As in BTeltariaOxTool: a true screenOrientation means portrait.
			if (isOrion) screenInfo.isLandscape = !((BBoolean)plat.get("screenOrientation")).getBoolean();
		} catch (Exception e) {
			e.printStackTrace();
			BDialog.warning(this, "Warning", new BLabel("Can't find platform service"));
		}
		// find the OxBase service
		try {
			BOrd ord = (BOrd)client.invoke(BSoxClient.queryService, BString.make("ontrolOx::OxBase"));
			// The OxBase ord is resolved against the platform component found above.
			oxBase = (BSoxVirtualComponent) ord.get(plat);
			subscriber.subscribe(oxBase);
		} catch (Exception e) {
			e.printStackTrace();
			BDialog.warning(this, "Warning", new BLabel("Can't find OxBase service"));
		}
	}
 

  	public BSoxClient getSoxClient()
  	{
  		return client;
  	}

  /**
   * Helper method to lookup the type in the type map
   * and add the widget to the display
   */
  private void addWidgetForComponent(BSoxVirtualComponent comp, boolean isNewComp)
  {	  
	// Children are subscribed and linked before the kit check, so non-Ox children are tracked too
	// but get no widget.
	subscriber.subscribe(comp);
	gateway.invoke(BTeltariaGateway.addLinksToComp, BInteger.make(comp.getTeltariaCompId()) );
	String qName = comp.getTeltariaTypeName(); //fully qualified like "kitName::typeName"
	// For "ontrolOx::Label" the kit is "ontrolOx" and, skipping the two-character "::", the widget
	// type becomes "ontrolTeltariaOx:Label". A name with no ':' makes substring throw.
	int sepPos = qName.indexOf(":");
	String kitName = qName.substring(0, sepPos);
	if (!kitName.contentEquals("ontrolOx"))
		return;
	String typeName = qName.substring(sepPos+2);
	String widgetType = "ontrolTeltariaOx:" + typeName;
	// Every ontrolOx type needs a matching ontrolTeltariaOx type that is a BOxWidget.
	BOxWidget oxWidget = (BOxWidget) Sys.getType(widgetType).getInstance();
	oxWidget.setEditor(this);
	oxWidget.setComponent(comp);
	// The widget is built before the name check; if the pane already holds one under this name,
	// the new one is dropped.
	oxWidget.set_name_(comp.getComponentName());
    // only add the widget if one for this component doesn't already exist
	if (rootPane.get(comp.getComponentName()) != null) return;
	rootPane.add(comp.getComponentName(), oxWidget, new AddWidgetContext(AddWidgetContext.ADD_WIDGET_LOAD));
	if (isNewComp)
	{
		// A new component only supplies its x and y and keeps the widget's default size; an
		// existing one supplies all of its values.
		oxWidget.setLayout(BLayout.makeAbs(getInt(comp, "x"), getInt(comp, "y"), oxWidget.getLayout().getWidth(), oxWidget.getLayout().getHeight()));
	}
	else
	{
    	oxWidget.updateFromComponent();
	}
	oxWidget.correctLayout();
	oxWidget.relayout();
	  }

	private int getInt(BSoxVirtualComponent comp, String propertyName) {
		// The property must exist and hold a BInteger, otherwise this throws.
		return ( (BInteger) comp.get(propertyName)).getInt();
	}

    ///////////////////////////////////////////////////////////////
  // Accessors

	public boolean isOrion()
	{
		return isOrion;
	}
	
	public BSize screenSize()
	{
		return BSize.make(screenInfo.screenWidth(), screenInfo.screenHeight());
	}
	
	class OxSubscriber extends Subscriber
	{
		public void event(BComponentEvent event)
		{
			// When a direct child of the root arrives as the event value, the widget of the same
			// name is rebound to it.
			if (event.getId() == BComponentEvent.PROPERTY_ADDED)
			{
				if (event.getValue() instanceof BSoxVirtualComponent)
				{
					BSoxVirtualComponent newComp = (BSoxVirtualComponent) event.getValue();
					if (newComp.getParentId() == rootComp.getTeltariaCompId())
					{
						BValue v = rootPane.get(newComp.getName());
						if ( (v != null) && (v instanceof BOxWidget) )
							 ((BOxWidget)v).setComponent(newComp);
					}
				}
			}
		}
	}


	//////////////////////////////////////////////////////////////////
  // PxListener
  //////////////////////////////////////////////////////////////////

/**
 * OxListener keeps the editor pane itself out of the selection.
 */
private class OxListener implements PxListener
{
  // Deselect the editor pane when it gets selected
  public void pxEvent(PxEvent event)
  {
    // Only the first editor pane in the selection is deselected.
    if (event.getEventType() == 2)
    {
      BWidget[] widgets = ((PxSelectionEvent)event).getWidgets();
      for (int i=0; i<widgets.length; ++i)
      {
        // An exact type match, so subclasses of BOxEditorPane are not deselected.
        if (widgets[i].getType().equals(BOxEditorPane.TYPE))
        {
          getSelection().deselect(widgets[i]);
          return;
        }
      }
    }
  }
}

//////////////////////////////////////////////////////////////////
  // Fields
  //////////////////////////////////////////////////////////////////

  BWidget widget = null;
 public BSoxVirtualComponent rootComp;
  BSoxVirtualComponent plat;
  BSoxVirtualComponent oxBase;
  public BEnumRange availableFonts;
  public boolean requireReload = false;
  /**
   * BOxFilesPane reads this value and shows it in KB.
   */
  int freeFlashSpace;
  private Subscriber subscriber;
  BOxCanvasPane rootPane;
  public ScreenInfo screenInfo;
private BTeltariaGateway gateway;
private BSoxClient client;
private boolean isOrion;
}
