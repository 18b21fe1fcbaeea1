// Plain stand-in for the Niagara host (not the real API): refusal of a licence feature.
package javax.baja.license;

public class FeatureNotLicensedException extends LicenseException
{
  public FeatureNotLicensedException(String msg) { super(msg); }
}
