// Small working replacement for the Teltaria toolkit: a link between two component slots.
package teltaria;

public class Link
{
  public static final Link[] none = new Link[0];

  public Link() {}

  public Link(int fromCompId, int fromSlotId, int toCompId, int toSlotId)
  {
    this.fromCompId = fromCompId;
    this.fromSlotId = fromSlotId;
    this.toCompId = toCompId;
    this.toSlotId = toSlotId;
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof Link)) return false;
    Link x = (Link)o;
    return fromCompId == x.fromCompId && fromSlotId == x.fromSlotId && toCompId == x.toCompId && toSlotId == x.toSlotId;
  }

  public int hashCode() { return ((fromCompId * 31 + fromSlotId) * 31 + toCompId) * 31 + toSlotId; }

  public String toString() { return fromCompId + "." + fromSlotId + " -> " + toCompId + "." + toSlotId; }

  public int fromCompId;
  public int fromSlotId;
  public int toCompId;
  public int toSlotId;
}
