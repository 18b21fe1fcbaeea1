// Plain stand-in for the Niagara host (not the real API): Feature.
/*
 * A licence feature; here never licensed, with no attributes.
 */
package javax.baja.license;

public final class Feature
{
  Feature(String vendor, String name) { this.vendor = vendor; this.name = name; }

  public String getVendorName() { return vendor; }
  public String getFeatureName() { return name; }
  public boolean isExpired() { return true; }

  /** Always refuses: no licence exists here. */
  public void check() throws FeatureNotLicensedException
  {
    throw new FeatureNotLicensedException(vendor + ":" + name + " is not licensed");
  }

  public String get(String key, String def) { return def; }
  public boolean getb(String key, boolean def) { return def; }

  private final String vendor, name;
}
