// Plain stand-in for the Niagara host (not the real API): a growable array that trims to a typed Java array.
package javax.baja.nre.util;

import java.util.ArrayList;

public class Array<T>
{
  public Array(Class<?> componentType) { this.type = componentType; }

  public void add(T value) { list.add(value); }
  public T get(int i) { return list.get(i); }
  public int size() { return list.size(); }
  public boolean contains(Object value) { return list.contains(value); }
  public void remove(int i) { list.remove(i); }
  public void clear() { list.clear(); }

  /** The values as an array of the component type. */
  @SuppressWarnings("unchecked")
  public T[] trim()
  {
    T[] a = (T[])java.lang.reflect.Array.newInstance(type, list.size());
    return list.toArray(a);
  }

  private final Class<?> type;
  private final ArrayList<T> list = new ArrayList<>();
}
