// Small working replacement for the Teltaria toolkit: dotted version number ("1.2.28", "1.2.28.1").
package teltaria.util;

import java.util.Arrays;

/**
 * Versions compare segment by segment; when all shared segments are equal the longer one is
 * greater (1.2.28 < 1.2.28.1). Two versions are equal only with the same segments.
 */
public final class Version implements Comparable<Version>
{
  public Version(String s)
  {
    String[] parts = s.trim().split("\\.");
    segments = new int[parts.length];
    for (int i = 0; i < parts.length; i++)
    {
      try
      {
        segments[i] = Integer.parseInt(parts[i]);
      }
      catch (NumberFormatException e)
      {
        throw new IllegalArgumentException("invalid version: '" + s + "'");
      }
      if (segments[i] < 0) throw new IllegalArgumentException("invalid version: '" + s + "'");
    }
  }

  public int size() { return segments.length; }

  /** Segment i, 0 when the version has fewer segments. */
  public int segment(int i) { return i < segments.length ? segments[i] : 0; }

  public int major() { return segment(0); }

  public int minor() { return segment(1); }

  public int build() { return segment(2); }

  /** -1, 0 or 1. */
  public int compareTo(Version x)
  {
    int n = Math.min(segments.length, x.segments.length);
    for (int i = 0; i < n; i++)
      if (segments[i] != x.segments[i]) return segments[i] < x.segments[i] ? -1 : 1;
    return Integer.signum(segments.length - x.segments.length);
  }

  /** True when this version starts with all segments of prefix (1.2.28.1 starts with 1.2). */
  public boolean startsWith(Version prefix)
  {
    if (prefix.segments.length > segments.length) return false;
    for (int i = 0; i < prefix.segments.length; i++)
      if (segments[i] != prefix.segments[i]) return false;
    return true;
  }

  public boolean equals(Object o) { return o instanceof Version && Arrays.equals(segments, ((Version)o).segments); }

  public int hashCode() { return Arrays.hashCode(segments); }

  public String toString()
  {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < segments.length; i++)
    {
      if (i > 0) s.append('.');
      s.append(segments[i]);
    }
    return s.toString();
  }

  private final int[] segments;
}
