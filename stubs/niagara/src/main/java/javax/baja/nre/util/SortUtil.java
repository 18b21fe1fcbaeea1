// Plain stand-in for the Niagara host (not the real API): sorting helpers.
package javax.baja.nre.util;

import java.util.Arrays;
import java.util.Comparator;

public final class SortUtil
{
  /** Sorts the keys (Comparable) ascending and reorders the values in step with them. */
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public static void sort(Object[] keys, Object[] values)
  {
    Integer[] idx = new Integer[keys.length];
    for (int i = 0; i < idx.length; i++) idx[i] = i;
    Arrays.sort(idx, Comparator.comparing(i -> (Comparable)keys[i]));
    Object[] k = keys.clone(), v = values.clone();
    for (int i = 0; i < idx.length; i++) { keys[i] = k[idx[i]]; values[i] = v[idx[i]]; }
  }

  private SortUtil() {}
}
