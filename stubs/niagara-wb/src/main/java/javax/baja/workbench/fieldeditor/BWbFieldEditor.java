// Plain stand-in for the Niagara host (Workbench): a field editor of one value. makeFor(value) finds the field editor agent of the value's type
// (module data: a type whose agent is "on" the value's type or a supertype), else a plain one; a
// "fieldEditor" facet of the context (a type spec) names the editor instead.
// loadValue shows a value (and clears modified); saveValue returns the edited value (validated
// when the editor is a BIValidator); setReadonly calls doSetReadonly.
package javax.baja.workbench.fieldeditor;

import javax.baja.agent.AgentList;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.BIValidator;
import javax.baja.workbench.BWbEditor;

import com.tridium.workbench.fieldeditors.BDefaultFE;

public abstract class BWbFieldEditor extends BWbEditor
{
  public static final Topic actionPerformed = newTopic(0, null);

  public static final Type TYPE = Sys.loadType(BWbFieldEditor.class);
  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  public static BWbFieldEditor makeFor(BObject value) { return makeFor(value, null); }

  /** A new field editor for the value, loaded with it. */
  public static BWbFieldEditor makeFor(BObject value, Context cx)
  {
    BWbFieldEditor fe = null;
    Type t = findFor(value, cx);
    if (t != null) fe = (BWbFieldEditor)t.getInstance();
    if (fe == null) fe = new BDefaultFE();
    fe.loadValue(value, cx);
    return fe;
  }

  /** The field editor type for a value, or null. */
  public static Type findFor(BObject value, Context cx)
  {
    if (value == null) return null;
    BObject spec = cx == null ? null : cx.getFacet("fieldEditor");
    if (spec != null) return Sys.getRegistry().getType(spec.toString()).getType();
    AgentList agents = value instanceof BComponent ? ((BComponent)value).getAgents(cx) : Sys.getRegistry().agentsFor(value.getType());
    for (int i = 0; i < agents.size(); i++)
    {
      try
      {
        TypeInfo info = Sys.getRegistry().getType(agents.get(i));
        Type t = info.getType();
        if (t.is(TYPE) && !t.isAbstract()) return t;
      }
      catch (RuntimeException e)
      {
        // an agent listed by a module that is not on the class path
      }
    }
    return null;
  }

////////////////////////////////////////////////////////////////
// Load / save
////////////////////////////////////////////////////////////////

  public void loadValue(BObject value) { loadValue(value, null); }

  public void loadValue(BObject value, Context cx)
  {
    currentValue = value;
    currentContext = cx;
    loading(() -> doLoadValue(value, cx == null ? Context.NULL : cx));
    clearModified();
  }

  public BObject saveValue() throws Exception { return saveValue(currentContext); }

  public BObject saveValue(Context cx) throws Exception
  {
    Context c = cx == null ? Context.NULL : cx;
    BObject r = doSaveValue(currentValue, c);
    if (this instanceof BIValidator) ((BIValidator)this).validate(r, c);
    currentValue = r;
    clearModified();
    return r;
  }

  protected void doLoadValue(BObject value, Context cx) throws Exception {}

  protected BObject doSaveValue(BObject value, Context cx) throws Exception { return value; }

  public boolean isReadonly() { return readonly; }

  public void setReadonly(boolean readonly)
  {
    this.readonly = readonly;
    doSetReadonly(readonly);
  }

  protected void doSetReadonly(boolean readonly) { setEnabled(!readonly); }

  private boolean readonly;
}
