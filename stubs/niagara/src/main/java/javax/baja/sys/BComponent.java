// Plain stand-in for the Niagara host (not the real API): BComponent.
/*
 * Component with life cycle, dynamic slots, callbacks, actions, links (knobs), subscription and a
 * place in a component space.
 */
package javax.baja.sys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentList;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.space.BComponentSpace;
import javax.baja.util.IFuture;

public class BComponent extends BComplex implements javax.baja.nav.BINavNode
{
////////////////////////////////////////////////////////////////
// Callbacks (the host calls them; subclasses override)
////////////////////////////////////////////////////////////////

  public void started() throws Exception {}
  public void stopped() throws Exception {}
  public void descendantsStarted() throws Exception {}
  public void descendantsStopped() throws Exception {}
  public void atSteadyState() throws Exception {}
  public void changed(Property property, Context cx) {}
  public void added(Property property, Context cx) {}
  public void removed(Property property, BValue oldValue, Context cx) {}
  public void renamed(Property property, String oldName, Context cx) {}
  public void checkAdd(String name, BValue value, int flags, BFacets facets, Context cx) {}
  public void checkRemove(Property property, Context cx) {}
  public void checkRename(Property property, String newName, Context cx) {}
  public void subscribed() {}
  public void unsubscribed() {}
  public boolean isParentLegal(BComponent parent) { return true; }
  public boolean isChildLegal(BComponent child) { return true; }

////////////////////////////////////////////////////////////////
// Life cycle
////////////////////////////////////////////////////////////////

  public final boolean isRunning() { return running; }

  /** Runs started(), starts the child components, activates links, then descendantsStarted(). */
  public void start()
  {
    if (running) return;
    running = true;
    call("started", () -> started());
    for (BComponent c : childComponents()) c.start();
    for (BLink l : links()) l.activate();
    call("descendantsStarted", () -> descendantsStarted());
  }

  /** Stops the child components (last first), deactivates links, then runs stopped(). */
  public void stop()
  {
    if (!running) return;
    List<BComponent> kids = childComponents();
    for (int i = kids.size() - 1; i >= 0; i--) kids.get(i).stop();
    call("descendantsStopped", () -> descendantsStopped());
    for (BLink l : links()) l.deactivate();
    call("stopped", () -> stopped());
    running = false;
  }

  /** Calls atSteadyState() on this component and every component below it. */
  public void steadyState()
  {
    call("atSteadyState", () -> atSteadyState());
    for (BComponent c : childComponents()) c.steadyState();
  }

  public BComponent[] getChildComponents() { return childComponents().toArray(new BComponent[0]); }

  final List<BComponent> childComponents()
  {
    List<BComponent> l = new ArrayList<>();
    for (Entry e : entryList()) if (e.slot instanceof Property && e.value instanceof BComponent) l.add((BComponent)e.value);
    return l;
  }

////////////////////////////////////////////////////////////////
// Dynamic slots
////////////////////////////////////////////////////////////////

  public Property add(String name, BValue value) { return add(name, value, 0, null, null); }
  public Property add(String name, BValue value, int flags) { return add(name, value, flags, null, null); }
  public Property add(String name, BValue value, Context cx) { return add(name, value, 0, null, cx); }
  public Property add(String name, BValue value, int flags, Context cx) { return add(name, value, flags, null, cx); }
  public Property add(String name, BValue value, int flags, BFacets facets, Context cx)
  {
    Context u = workbenchUser.get();
    if (u != null) { workbenchUser.remove(); try { return add(name, value, flags, facets, cx == null ? u : cx); } finally { workbenchUser.set(u); } }
    if (value == null) throw new BajaRuntimeException("Cannot add null value");
    if (name == null) name = uniqueName(value);
    else if (getSlot(name) != null) throw new BajaRuntimeException("Duplicate slot name '" + name + "' in " + this);
    if (value instanceof BComponent && !isChildLegal((BComponent)value))
      throw new BajaRuntimeException(value.getType() + " is not a legal child of " + getType());
    if (value instanceof BComponent && !((BComponent)value).isParentLegal(this))
      throw new BajaRuntimeException(value.getType() + " is not a legal child of " + getType());
    checkAdd(name, value, flags, facets, cx);
    if (value instanceof BComplex && ((BComplex)value).parent != null) value = value.newCopy();
    Property p = new Property(name, flags, null, facets, false);
    synchronized (slotLock) { entries().put(name, new Entry(p, value, flags, p.facets)); }
    if (value instanceof BComplex) ((BComplex)value).parentTo(this, p);
    if (running)
    {
      if (value instanceof BComponent) ((BComponent)value).start();
      if (value instanceof BLink) ((BLink)value).activate();
    }
    final Property fp = p;
    final Context fcx = cx;
    call("added", () -> added(fp, fcx));
    fireEvent(BComponentEvent.PROPERTY_ADDED, p, value, cx);
    return p;
  }

  private String uniqueName(BValue value)
  {
    String base = value.getType().getTypeName();
    base = Character.toLowerCase(base.charAt(0)) + base.substring(1);
    if (getSlot(base) == null) return base;
    for (int i = 1; ; i++) if (getSlot(base + i) == null) return base + i;
  }

  public void remove(String name) { Property p = getProperty(name); if (p != null) remove(p, null); }
  public void remove(BComplex child) { if (child != null && child.getParent() == this) remove(child.getPropertyInParent(), null); }
  public void remove(Property p) { remove(p, null); }
  public void remove(Property p, Context cx)
  {
    Context u = workbenchUser.get();
    if (u != null) { workbenchUser.remove(); try { remove(p, cx == null ? u : cx); } finally { workbenchUser.set(u); } return; }
    Entry e = p == null ? null : entry(p.getName());
    if (e == null) return;
    if (e.slot.frozen) throw new BajaRuntimeException("Cannot remove frozen slot " + p.getName());
    checkRemove((Property)e.slot, cx);
    synchronized (slotLock) { entries().remove(e.slot.name); }
    BValue old = e.value;
    if (old instanceof BComponent) ((BComponent)old).stop();
    if (old instanceof BLink) ((BLink)old).deactivate();
    if (old instanceof BComplex) ((BComplex)old).unparent();
    final Property fp = (Property)e.slot;
    call("removed", () -> removed(fp, old, cx));
    fireEvent(BComponentEvent.PROPERTY_REMOVED, fp, old, cx);
  }

  public void removeAll() { removeAll(null); }
  public void removeAll(Context cx)
  {
    for (Entry e : entryList()) if (!e.slot.frozen && e.slot instanceof Property) remove((Property)e.slot, cx);
  }

  public void rename(Property p, String newName) { rename(p, newName, null); }
  public void rename(Property p, String newName, Context cx)
  {
    Context u = workbenchUser.get();
    if (u != null) { workbenchUser.remove(); try { rename(p, newName, cx == null ? u : cx); } finally { workbenchUser.set(u); } return; }
    Entry e = p == null ? null : entry(p.getName());
    if (e == null) return;
    if (e.slot.frozen) throw new BajaRuntimeException("Cannot rename frozen slot " + p.getName());
    String oldName = e.slot.name;
    if (oldName.equals(newName)) return;
    if (getSlot(newName) != null) throw new BajaRuntimeException("Duplicate slot name '" + newName + "'");
    checkRename((Property)e.slot, newName, cx);
    synchronized (slotLock)
    {
      LinkedHashMap<String, Entry> m = entries();
      List<Entry> all = new ArrayList<>(m.values());
      m.clear();
      e.slot.name = newName;
      for (Entry x : all) m.put(x.slot.name, x);
    }
    final Property fp = (Property)e.slot;
    call("renamed", () -> renamed(fp, oldName, cx));
    fireEvent(BComponentEvent.PROPERTY_RENAMED, fp, e.value, cx);
  }

////////////////////////////////////////////////////////////////
// Changes
////////////////////////////////////////////////////////////////

  void valueReplaced(Property p, BValue old, BValue v, Context cx)
  {
    if (old == v) return;
    if (old instanceof BComponent) ((BComponent)old).stop();
    if (old instanceof BLink) ((BLink)old).deactivate();
    if (running)
    {
      if (v instanceof BComponent) ((BComponent)v).start();
      if (v instanceof BLink) ((BLink)v).activate();
    }
  }

  /** changed() is called whether or not the component runs; links fire only while running. */
  void notifyChanged(Property p, Context cx)
  {
    call("changed", () -> changed(p, cx));
    BValue v = get(p);
    fireKnobs(p.getName(), v);
    fireEvent(BComponentEvent.PROPERTY_CHANGED, p, v, cx);
  }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  public BValue invoke(Action a, BValue arg) { return invoke(a, arg, null); }

  /** An action flagged ASYNC is posted (postXxx if the class has one, else a new thread). */
  public BValue invoke(Action a, BValue arg, Context cx)
  {
    Context u = workbenchUser.get();
    if (u != null) { workbenchUser.remove(); try { return invoke(a, arg, cx == null ? u : cx); } finally { workbenchUser.set(u); } }
    if ((getFlags(a) & Flags.ASYNC) != 0) { post(a, arg, cx); return null; }
    return doInvoke(a, arg, cx);
  }

  /** Invokes an action slot, or a property holding a BAction. */
  public BValue invoke(Slot s, BValue arg, Context cx)
  {
    Context u = workbenchUser.get();
    if (u != null) { workbenchUser.remove(); try { return invoke(s, arg, cx == null ? u : cx); } finally { workbenchUser.set(u); } }
    if (s instanceof Action) return invoke((Action)s, arg, cx);
    BValue v = get((Property)s);
    if (!(v instanceof BAction)) throw new BajaRuntimeException(s + " is not an action");
    BValue r;
    try { r = ((BAction)v).invoke(this, arg); }
    catch (RuntimeException e) { throw e; }
    catch (Exception e) { throw new BajaRuntimeException(e.getMessage(), e); }
    fireKnobs(s.getName(), arg);
    return r;
  }

  /** Runs the action now: calls doXxx(arg[, cx]) (a dynamic action: its BAction) and returns its value, then fires the links. */
  public BValue doInvoke(Action a, BValue arg, Context cx)
  {
    Context u = workbenchUser.get();
    if (u != null) { workbenchUser.remove(); try { return doInvoke(a, arg, cx == null ? u : cx); } finally { workbenchUser.set(u); } }
    String name = a.getName();
    if (getProperty(name) != null) return invoke(getProperty(name), arg, cx);
    Method m = findMethod(getClass(), "do" + Character.toUpperCase(name.charAt(0)) + name.substring(1), -1);
    if (m == null) throw new BajaRuntimeException("No do-method for action " + name + " on " + getType());
    Class<?>[] pt = m.getParameterTypes();
    Object[] args;
    if (pt.length == 0) args = new Object[0];
    else if (pt.length == 1) args = new Object[] { Context.class.isAssignableFrom(pt[0]) ? cx : arg };
    else args = new Object[] { arg, cx };
    Object r;
    try { r = m.invoke(this, args); }
    catch (InvocationTargetException e)
    {
      Throwable t = e.getCause();
      if (t instanceof RuntimeException) throw (RuntimeException)t;
      if (t instanceof Error) throw (Error)t;
      throw new BajaRuntimeException(t.getMessage(), t);
    }
    catch (IllegalAccessException e) { throw new BajaRuntimeException(e.getMessage(), e); }
    fireKnobs(name, arg);
    return r instanceof BValue ? (BValue)r : null;
  }

  /** Calls postXxx(Action, BValue, Context) if the class has one, else runs on a new thread. */
  public IFuture post(Action a, BValue arg, Context cx)
  {
    String name = a.getName();
    Method m = findMethod(getClass(), "post" + Character.toUpperCase(name.charAt(0)) + name.substring(1), 3);
    if (m != null)
    {
      try { return (IFuture)m.invoke(this, a, arg, cx); }
      catch (Exception e) { throw new BajaRuntimeException("post " + name + " failed", e); }
    }
    Thread t = new Thread(() -> doInvoke(a, arg, cx), "post:" + name);
    t.setDaemon(true);
    t.start();
    return null;
  }

  private static Method findMethod(Class<?> cls, String name, int argCount)
  {
    String key = cls.getName() + "#" + name + "#" + argCount;
    Method cached = methods.get(key);
    if (cached != null) return cached;
    for (Class<?> c = cls; c != null; c = c.getSuperclass())
      for (Method m : c.getDeclaredMethods())
        if (m.getName().equals(name) && m.getParameterCount() <= 2 + (argCount == 3 ? 1 : 0)
            && (argCount < 0 || m.getParameterCount() == argCount))
        {
          m.setAccessible(true);
          methods.put(key, m);
          return m;
        }
    return null;
  }

////////////////////////////////////////////////////////////////
// Links and knobs
////////////////////////////////////////////////////////////////

  public BLink[] getLinks() { return links().toArray(new BLink[0]); }

  /** Fires a topic: the links whose source is the topic pass the event on (while running). */
  public void fire(Topic topic, BValue event, Context cx) { fireKnobs(topic.getName(), event); }

  /** Adds a link (named, or with a made-up name) from source.sourceSlot to targetSlot of this. */
  public BLink linkTo(String name, BComponent source, Slot sourceSlot, Slot targetSlot)
  {
    BLink link = makeLink(source, sourceSlot, targetSlot, null);
    add(name, link);
    return link;
  }

  public BLink linkTo(BComponent source, Slot sourceSlot, Slot targetSlot) { return linkTo(null, source, sourceSlot, targetSlot); }

  /** The links of this component whose target is the slot. */
  public BLink[] getLinks(Slot target)
  {
    List<BLink> l = new ArrayList<>();
    for (BLink k : links()) if (target != null && k.getTargetSlotName().equals(target.getName())) l.add(k);
    return l.toArray(new BLink[0]);
  }

  /** The knobs (links from this component) whose source is the slot. */
  public Knob[] getKnobs(Slot source)
  {
    List<Knob> l = new ArrayList<>();
    for (Knob k : knobs) if (source != null && k.getSourceSlotName().equals(source.getName())) l.add(k);
    return l.toArray(new Knob[0]);
  }

  private List<BLink> links()
  {
    List<BLink> l = new ArrayList<>();
    for (Entry e : entryList()) if (e.slot instanceof Property && e.value instanceof BLink) l.add((BLink)e.value);
    return l;
  }
  public Knob[] getKnobs() { return knobs.toArray(new Knob[0]); }
  public int getKnobCount() { return knobs.size(); }
  void addKnob(Knob k) { knobs.add(k); }
  void removeKnob(Knob k) { knobs.remove(k); }

  /** A link from source.sourceSlot to targetSlot of this component (not yet added). */
  public BLink makeLink(BComponent source, Slot sourceSlot, Slot targetSlot, Context cx)
  {
    BLink link = new BLink(source.isMounted() ? source.getOrdInSession() : BOrd.NULL, sourceSlot.getName(), targetSlot.getName(), true);
    link.sourceRef = source;
    return link;
  }

  public final LinkCheck checkLink(BComponent source, Slot sourceSlot, Slot targetSlot, Context cx)
  {
    return doCheckLink(source, sourceSlot, targetSlot, cx);
  }

  protected LinkCheck doCheckLink(BComponent source, Slot sourceSlot, Slot targetSlot, Context cx)
  {
    return LinkCheck.makeValid();
  }

  private void fireKnobs(String slotName, BValue value)
  {
    if (!running) return;
    for (Knob k : knobs)
      if (k.getSourceSlotName().equals(slotName)) k.fire(value);
  }

////////////////////////////////////////////////////////////////
// Subscription
////////////////////////////////////////////////////////////////

  public Subscriber[] getSubscribers() { return subscribers.toArray(new Subscriber[0]); }
  public boolean isSubscribed() { return !subscribers.isEmpty(); }
  public boolean isPermanentlySubscribed() { return false; }

  void addSubscriber(Subscriber s)
  {
    boolean first;
    synchronized (subscribers) { first = subscribers.isEmpty(); if (!subscribers.contains(s)) subscribers.add(s); }
    if (first) call("subscribed", () -> subscribed());
  }

  void removeSubscriber(Subscriber s)
  {
    boolean last;
    synchronized (subscribers) { last = subscribers.remove(s) && subscribers.isEmpty(); }
    if (last) call("unsubscribed", () -> unsubscribed());
  }

  /** Subscribes for a minute (and the child components down to depth levels). */
  public void lease() { lease(0); }
  public void lease(int depth) { Subscriber.lease(this, depth, 60000L); }

  private void fireEvent(int id, Property p, BValue v, Context cx)
  {
    if (subscribers.isEmpty()) return;
    BComponentEvent ev = new BComponentEvent(id, this, p, v, cx);
    for (Subscriber s : getSubscribers())
    {
      try { s.event(ev); }
      catch (Throwable t) { log.log(Level.WARNING, "subscriber event failed", t); }
    }
  }

////////////////////////////////////////////////////////////////
// Space and ords
////////////////////////////////////////////////////////////////

  /** Host use: makes this component the root of a space. */
  public final void mountInSpace(BComponentSpace space) { this.space = space; }

  public BComponentSpace getComponentSpace()
  {
    BComponent c = this;
    while (c != null)
    {
      if (c.space != null) return c.space;
      c = c.getParentComponent();
    }
    return null;
  }

  public boolean isMounted() { return getComponentSpace() != null; }

  public SlotPath getSlotPath()
  {
    if (!isMounted()) return null;
    List<String> names = new ArrayList<>();
    for (BComponent c = this; c != null && c.space == null; c = c.getParentComponent()) names.add(0, c.getName());
    return new SlotPath("/" + String.join("/", names));
  }

  public BOrd getSlotPathOrd() { SlotPath p = getSlotPath(); return p == null ? null : BOrd.make(p.toString()); }
  public BOrd getOrdInSpace() { return getSlotPathOrd(); }

  public BOrd getOrdInSession()
  {
    BComponentSpace s = getComponentSpace();
    if (s == null) return null;
    return BOrd.make(s.getOrdInSession() + "|" + getSlotPath());
  }

  public BOrd getNavOrd() { return getOrdInSession(); }
  public String getNavName() { return getName(); }
  public javax.baja.nav.BINavNode getNavParent() { return getParentComponent(); }
  public javax.baja.nav.BINavNode[] getNavChildren() { return getChildComponents(); }

  /** The session to the station this component lives in (one JVM: always the local station). */
  public javax.baja.naming.BISession getSession() { return javax.baja.fox.BFoxProxySession.STATION; }
  public BOrd getCategorizableOrd() { return getOrdInSession(); }

  public AgentList getAgents(Context cx) { return Sys.getRegistry().agentsFor(getType()); }

////////////////////////////////////////////////////////////////
// Support
////////////////////////////////////////////////////////////////

  interface Callback { void run() throws Exception; }

  void call(String what, Callback c)
  {
    Context u = workbenchUser.get();
    workbenchUser.remove();
    try { c.run(); }
    catch (Throwable t) { log.log(Level.WARNING, what + " failed on " + getType() + " " + getName() + ": " + t, t); }
    finally { if (u != null) workbenchUser.set(u); }
  }

  private volatile boolean running;
  private volatile BComponentSpace space;
  private final List<Knob> knobs = new CopyOnWriteArrayList<>();
  private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();
  private static final Map<String, Method> methods = new ConcurrentHashMap<>();
  static final Logger log = Logger.getLogger("baja");
}
