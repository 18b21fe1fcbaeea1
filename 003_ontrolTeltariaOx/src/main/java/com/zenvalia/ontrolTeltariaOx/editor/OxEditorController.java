/*
 * Provides the context menus for the Ox Px editor and the commands behind them. getPopupMenu
 * checks the current selection. When exactly one BOxCanvasPane is selected, it builds a "New
 * Widget" menu through newWidgetMenu. Otherwise it trims the standard Px menu and, for a single
 * widget, adds a Rename entry. The commands are inner classes, so they can reach the editor and
 * its root pane. Both addNewWidgetCommand and renameCommand end by firing a PxSelectionEvent,
 * which keeps the editor's other panes in step. Dropping onto the editor and double-click actions
 * are both turned off.
 */
package com.zenvalia.ontrolTeltariaOx.editor;

import com.zenvalia.ontrolTeltariaOx.datatypes.AddWidgetContext;
import com.zenvalia.ontrolTeltariaOx.widgets.BOxWidget;
import com.zenvalia.ontrolTeltariaOx.widgets.OxImageInterface;
import com.zenvalia.sedonanet.OntrolTeltariaUtil;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;
import com.tridium.px.editor.BPxEditorPane;
import com.tridium.px.editor.commands.EditPropertiesContext;
import com.tridium.px.editor.studio.commands.PreferredSize;

import javax.baja.px.editor.BIPxTransferWidget;
import javax.baja.px.editor.PxEditorController;
import javax.baja.px.editor.event.PxSelectionEvent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLayout;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.BSubMenuItem;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.transfer.TransferContext;

/**
 * Replaces the generic Px editing behaviour with a narrower, Ox-specific set of actions.
 */
public class OxEditorController extends PxEditorController
{
	public OxEditorController(BOxEditor editor)
	{
		super(editor);
		// The editor is also kept with its concrete BOxEditor type, so addNewWidgetCommand can
		// reach rootPane and the selection without a cast.
		this.editor = editor;
	}

	/**
	 * Builds five submenus (Basics, Boolean, Integer, Float, Time & Date) under one "New Widget"
	 * menu. Each entry is an addNewWidgetCommand that is bound now to the mouse position of the
	 * click that opened the menu.
	 */
	private BMenu newWidgetMenu(BIPxTransferWidget transferWidget, BMouseEvent event)
	{
		double x = event.getX();
		double y = event.getY();
		BOxEditor ed = (BOxEditor) getPxEditor();
		// The editor content pane becomes the owner of every command created below.
		BPxEditorPane cp = (BPxEditorPane) ed.getContent();

		BMenu subMenuNewBasics;
		subMenuNewBasics = new BMenu("Basics");
		// Arguments are the menu label, the type name inside the ontrolTeltariaOx module, and the
		// default component name.
		subMenuNewBasics.add(null, new addNewWidgetCommand(cp, "Shape", "Geometry", "Shape", x, y));
		subMenuNewBasics.add(null, new addNewWidgetCommand(cp, "Text", "PushButtonLabel", "Text", x, y));
		subMenuNewBasics.add(null, new addNewWidgetCommand(cp, "Image", "PushButtonImage", "Image", x, y));

		BMenu subMenuNewBool;
		subMenuNewBool = new BMenu("Boolean");
		subMenuNewBool.add(null, new addNewWidgetCommand(cp, "Label", "BooleanLabel", "BoolLbl", x, y));
		subMenuNewBool.add(null, new addNewWidgetCommand(cp, "Image", "BooleanImage", "BoolImg", x, y));

		BMenu subMenuNewNumInt;
		subMenuNewNumInt = new BMenu("Integer");
		subMenuNewNumInt.add(null, new addNewWidgetCommand(cp, "Value Display & Set", "NumericLabelSet", "NumLblS", x, y));
		subMenuNewNumInt.add(null, new addNewWidgetCommand(cp, "Text Select", "NumericSelectLabel", "EnumLbl", x, y));
		subMenuNewNumInt.add(null, new addNewWidgetCommand(cp, "Image Select", "NumericSelectImage", "EnumImg", x, y));

		BMenu subMenuNewNumFloat;
		subMenuNewNumFloat = new BMenu("Float");
		subMenuNewNumFloat.add(null, new addNewWidgetCommand(cp, "Value Display", "NumericLabel", "NumLbl", x, y));
		// The NumericLabelSet type is offered under both Integer and Float, with the same default
		// name "NumLblS".
		subMenuNewNumFloat.add(null, new addNewWidgetCommand(cp, "Value Display & Set", "NumericLabelSet", "NumLblS", x, y));

		BMenu subMenuNewTimeDate;
		subMenuNewTimeDate = new BMenu("Time & Date");
		subMenuNewTimeDate.add(null, new addNewWidgetCommand(cp, "Time", "TimeLabelSet", "TimeLbl", x, y));
		subMenuNewTimeDate.add(null, new addNewWidgetCommand(cp, "Date", "DateLabelSet", "DateLbl", x, y));
		subMenuNewTimeDate.add(null, new addNewWidgetCommand(cp, "Schedule", "ScheduleLabelSet", "SchLbl", x, y));

		BMenu newMenu = new BMenu("New Widget");

		newMenu.add(null, new BSubMenuItem(subMenuNewBasics));
		newMenu.add(null, new BSubMenuItem(subMenuNewBool));
		newMenu.add(null, new BSubMenuItem(subMenuNewNumInt));
		newMenu.add(null, new BSubMenuItem(subMenuNewNumFloat));
		newMenu.add(null, new BSubMenuItem(subMenuNewTimeDate));

		return newMenu;
	}

	private BOxEditor editor;

	/**
	 * Only a single selected canvas pane gets the widget-creation menu. Every other selection,
	 * including several widgets or none, gets the inherited menu with changes.
	 */
	@Override
	public BMenu getPopupMenu(BIPxTransferWidget transferWidget, BMouseEvent event)
	{
		BWidget selections[] = getPxEditor().getSelection().getWidgets();

		boolean oneSelection = selections.length == 1;
		boolean widgetSelection = oneSelection && selections[0] instanceof BWidget;
		// Selecting the page itself means a single selected BOxCanvasPane.
		boolean pageSelection = oneSelection && selections[0] instanceof BOxCanvasPane;
		boolean imageSelection = false;

		if (widgetSelection)
			imageSelection = selections[0] instanceof OxImageInterface;

		if (pageSelection)
		{
			return newWidgetMenu(transferWidget, event);
		} else
		{
			// Starts from the standard Px popup and then removes or disables entries in place.
			BMenu popup = super.getPopupMenu(transferWidget, event);
			BMenuItem[] menuitems = popup.getMenuItems();

			// look for items to delete
			for (int i = 0; i < menuitems.length; i++)
			{
				// The array was fetched before any removal, so removing items from popup during
				// the loop does not skip entries.
				BMenuItem menuitem = menuitems[i];
				if (menuitem instanceof BSubMenuItem)
				{
					popup.remove(menuitem);
				} else if (menuitem.getCommand() instanceof EditPropertiesContext)
				{
					popup.remove(menuitem);
				} else if (menuitem.getCommand() instanceof PreferredSize)
				{
					// Preferred-size stays available only when the single selected widget
					// implements OxImageInterface. It is disabled in all other cases.
					menuitem.setEnabled(imageSelection);
				}
			}
			// add our own menu items not in subordinated popup
			if (widgetSelection)
			{
				// Rename is added only when exactly one widget is selected.
				Command cmd = new renameCommand(getPxEditor(), "Rename", selections[0]);
				popup.add(null, cmd);
			}
			return popup;
		}
	}

	/**
	 * Renames a widget in up to three places: the mounted backing component's slot in its parent,
	 * the widget's slot in the canvas pane, and the widget's _name_ property.
	 */
	private class renameCommand extends Command
	{
		private BOxWidget widg;

		public renameCommand(BWidget owner, String label, BWidget w)
		{
			super(owner, label);
			// The constructor casts straight to BOxWidget, so a selected widget of any other class
			// throws ClassCastException when the menu is built.
			this.widg = (BOxWidget) w;
		}

		public CommandArtifact doInvoke()
		{
			BOxEditor ed = (BOxEditor) getPxEditor();
			String newName = BDialog.prompt(ed, "Rename", widg.get_name_(), 16);
			// dialog was cancelled
			if (newName == null)
				return null;

			// The parent slot is looked up by widg.getName() before the canvas slot is renamed,
			// because afterwards that name no longer matches. The parent is assumed to be a
			// BSoxVirtualComponent.
			if (widg.getComponent().isMounted())
			{
				BSoxVirtualComponent parentComp = (BSoxVirtualComponent) widg.getComponent().getParent();
				Property prop = parentComp.getProperty(widg.getName());
				parentComp.rename(prop, newName);
			}
			// The widget itself must sit directly in a BOxCanvasPane.
			BOxCanvasPane canvasPane = (BOxCanvasPane) widg.getParent();
			Property prop = canvasPane.getProperty(widg.getName());
			canvasPane.rename(prop, newName);

			// _name_ is set last, so it holds the same text as the renamed slots.
			widg.set_name_(newName);
			// needed for left pane refresh
			ed.firePxEvent(new PxSelectionEvent(new BWidget[] { widg }));
			return null;
		}
	}

	/**
	 * Class for adding new widgets to the Ox page
	 */
	private class addNewWidgetCommand extends Command
	{
		String typeName;
		String defaultCompName;
		double x;
		double y;

		public addNewWidgetCommand(BWidget owner, String label, String typeName, String defaultCompName, double x, double y)
		{
			super(owner, label);
			this.typeName = typeName;
			this.defaultCompName = defaultCompName;
			this.x = x;
			this.y = y;
		}

		/**
		 * Creates the widget from its module-qualified type name. It places the widget relative to
		 * the click, adds it to the root pane and makes it the only selection.
		 */
		public CommandArtifact doInvoke() throws Exception
		{
			// get the new component
			String qName = "ontrolTeltariaOx:" + typeName;
			// The qualified name has the form module:type, for example
			// "ontrolTeltariaOx:NumericLabel".
			BOxWidget widget = (BOxWidget) Sys.getType(qName).getInstance();

			// adjust location
			x = Math.max(x - 310, 0);
			// Together with the previous line, this shifts the click point left by 310 and up by
			// 250, clamped at 0. For example, a click at (400, 200) becomes (90, 0).
			y = Math.max(y - 250, 0);
			// New widgets always start at 100 by 20 in absolute layout.
			widget.setLayout(BLayout.makeAbs(x, y, 100d, 20d));

			// The root pane is passed to the helper with the default name, and the returned name
			// serves as both the slot name and _name_.
			String name = OntrolTeltariaUtil.newTeltariaComponentName(editor.rootPane, defaultCompName);
			widget.set_name_(name);

			// AddWidgetContext.ADD_WIDGET_USER marks this add as made by the user.
			editor.rootPane.add(name, widget, new AddWidgetContext(AddWidgetContext.ADD_WIDGET_USER));

			// Clearing the selection first leaves only the new widget selected, and the event then
			// tells listeners about that selection.
			editor.getSelection().deselectAll();
			editor.getSelection().select(widget);
			editor.firePxEvent(new PxSelectionEvent(new BWidget[] { widget }));
			return null;

		}
	}

	/**
	 * Returning false refuses every drop onto the editor, whatever is being dragged.
	 */
	@Override
	public boolean allowDrop(BIPxTransferWidget transferWidget, TransferContext cx)
	{
		return false;
	}

	/**
	 * Returning null means a double click starts no command.
	 */
	@Override
	public Command getDoubleClickCommand(BIPxTransferWidget transferWidget, BMouseEvent event)
	{
		return null;
	}

}
