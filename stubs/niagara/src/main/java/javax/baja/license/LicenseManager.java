// Plain stand-in for the Niagara host (not the real API): LicenseManager.
/*
 * The licence manager; it knows no licence, so every feature it hands out refuses (no key, setting
 * or date changes that).
 */
package javax.baja.license;

public final class LicenseManager
{
  public Feature getFeature(String vendor, String feature) { return new Feature(vendor, feature); }

  public void checkFeature(String vendor, String feature) throws FeatureNotLicensedException
  {
    getFeature(vendor, feature).check();
  }
}
