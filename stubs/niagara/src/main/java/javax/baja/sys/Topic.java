// Plain stand-in for the Niagara host (not the real API): a topic slot; fire() passes an event
// to the links whose source is the topic.
package javax.baja.sys;

public class Topic extends Slot
{
  Topic(String name, int flags, BValue eventDefault, BFacets facets, boolean frozen)
  {
    super(name, flags, facets, frozen);
    this.eventDefault = eventDefault;
  }

  public BValue getEventDefault() { return eventDefault; }
  public Type getEventType() { return eventDefault == null ? null : eventDefault.getType(); }

  final BValue eventDefault;
}
