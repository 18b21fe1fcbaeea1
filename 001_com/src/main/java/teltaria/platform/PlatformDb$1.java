package teltaria.platform;

/**
 * Holds a reference to its enclosing PlatformDb.
 */
final class PlatformDb$1
{
  /**
   * Set only here; the final field never changes afterward, and null isn't rejected.
   */
  PlatformDb$1(PlatformDb outer) { this.outer = outer; }
  final PlatformDb outer;
}
