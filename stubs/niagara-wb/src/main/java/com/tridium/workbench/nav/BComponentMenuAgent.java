// Plain stand-in for the Niagara host (Workbench): the Workbench's nav menu of a component. Its items, by slot name: views (a sub menu
// opening each view agent in the owner's shell), actions (a sub menu invoking each visible
// action; an argument is asked with its field editor in a dialog), cut, copy, paste, duplicate,
// delete, linkMark, linkFrom, linkTo, rename (with separators between groups). Changes are made
// with the Workbench user's context.
package com.tridium.workbench.nav;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BActionMenuItem;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSubMenuItem;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.commands.CopyCommand;
import javax.baja.ui.commands.CutCommand;
import javax.baja.ui.commands.DeleteCommand;
import javax.baja.ui.commands.DuplicateCommand;
import javax.baja.ui.commands.LinkCommand;
import javax.baja.ui.commands.LinkMarkCommand;
import javax.baja.ui.commands.PasteCommand;
import javax.baja.ui.commands.RenameCommand;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.nav.menu.BNavMenuAgent;

public class BComponentMenuAgent extends BNavMenuAgent
{
  public static final BComponentMenuAgent INSTANCE = new BComponentMenuAgent();

  public static final Type TYPE = Sys.loadType(BComponentMenuAgent.class);
  public Type getType() { return TYPE; }

  public BComponentMenuAgent() {}

  protected BMenu doMakeMenu(BWidget owner, BObject target, Context cx)
  {
    BMenu menu = new BMenu();
    BComponent comp = target instanceof BComponent ? (BComponent)target : null;

    BMenu views = new BMenu("Views");
    for (String spec : BWbShell.getViewSpecs(target, cx)) views.add(null, new OpenView(owner, target, spec));
    menu.add("views", new BSubMenuItem("Views", views));

    BMenu actions = new BMenu("Actions");
    if (comp != null)
      for (Action a : comp.getActionsArray())
        if ((comp.getFlags(a) & Flags.HIDDEN) == 0) actions.add(null, new InvokeAction(owner, comp, a));
    menu.add("actions", new BSubMenuItem("Actions", actions));
    menu.addSeparator();

    if (comp == null) return menu;

    BTransferWidget tw = owner instanceof BTransferWidget ? (BTransferWidget)owner : new BTransferWidget();
    if (!java.util.Arrays.asList(tw.getSelectedObjects()).contains(target)) tw.setSelectedObjects(new BObject[] { target });
    menu.add("cut", new BActionMenuItem(new CutCommand(tw)));
    menu.add("copy", new BActionMenuItem(new CopyCommand(tw)));
    menu.add("paste", new BActionMenuItem(new PasteCommand(tw, comp)));
    menu.add("duplicate", new BActionMenuItem(new DuplicateCommand(tw)));
    menu.add("delete", new BActionMenuItem(new DeleteCommand(tw)));
    menu.addSeparator();
    menu.add("linkMark", new BActionMenuItem(new LinkMarkCommand(tw, comp)));
    menu.add("linkFrom", new BActionMenuItem(new LinkCommand(tw, comp, true)));
    menu.add("linkTo", new BActionMenuItem(new LinkCommand(tw, comp, false)));
    menu.addSeparator();
    menu.add("rename", new BActionMenuItem(new RenameCommand(tw, comp)));
    return menu;
  }

  /** Opens a view of the target in the owner's shell. */
  static class OpenView extends Command
  {
    OpenView(BWidget owner, BObject target, String spec)
    {
      super(owner, spec.substring(spec.indexOf(':') + 1));
      this.target = target;
      this.spec = spec;
    }

    public CommandArtifact doInvoke() throws Exception
    {
      BWidgetShell shell = getOwner() == null ? null : getOwner().getShell();
      if (!(shell instanceof BWbShell)) throw new IllegalStateException("No Workbench shell to open " + spec);
      ((BWbShell)shell).open(target, spec);
      return null;
    }

    public String getSpec() { return spec; }

    private final BObject target;
    private final String spec;
  }

  /** Invokes an action; an argument is asked first, a result is shown. */
  static class InvokeAction extends Command
  {
    InvokeAction(BWidget owner, BComponent target, Action action)
    {
      super(owner, action.getName());
      this.target = target;
      this.action = action;
    }

    public CommandArtifact doInvoke() throws Exception
    {
      BValue arg = null;
      BValue def = action.getParameterDefault();
      if (def != null)
      {
        BWbFieldEditor fe = BWbFieldEditor.makeFor(def, action.getFacets());
        if (BDialog.open(getOwner(), getLabel(), fe, BDialog.OK_CANCEL) != BDialog.OK) return null;
        arg = (BValue)fe.saveValue();
      }
      BValue r = target.invoke(action, arg, getOwner() == null ? null : getOwner().getCurrentContext());
      if (r != null) BDialog.message(getOwner(), getLabel(), r.toString());
      return null;
    }

    public Action getAction() { return action; }

    private final BComponent target;
    private final Action action;
  }
}
