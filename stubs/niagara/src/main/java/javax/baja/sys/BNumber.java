// Plain stand-in for the Niagara host (not the real API): a numeric simple.
package javax.baja.sys;

import javax.baja.data.BIDataValue;

public abstract class BNumber extends BSimple implements BIDataValue, Comparable<Object>
{
  public abstract double getDouble();
  public int getInt() { return (int)getDouble(); }
  public long getLong() { return (long)getDouble(); }
  public float getFloat() { return (float)getDouble(); }
  /** Honours the "precision" facet (decimal places) of the context. */
  public String toString(Context cx)
  {
    int p = cx == null ? -1 : cx.getFacets().geti(BFacets.PRECISION, -1);
    return p < 0 ? toString() : String.format(java.util.Locale.ROOT, "%." + p + "f", getDouble());
  }
  public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((BNumber)o).getDouble() == getDouble(); }
  public int hashCode() { return Double.hashCode(getDouble()); }
  /** Orders numbers by value (SortUtil sorts by it). */
  public int compareTo(Object o) { return Double.compare(getDouble(), ((BNumber)o).getDouble()); }
}
