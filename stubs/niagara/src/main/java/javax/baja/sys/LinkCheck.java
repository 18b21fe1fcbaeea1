// Plain stand-in for the Niagara host (not the real API): the answer of a link check.
package javax.baja.sys;

public final class LinkCheck
{
  private LinkCheck(boolean valid, String reason) { this.valid = valid; this.reason = reason; }
  public static LinkCheck makeValid() { return new LinkCheck(true, null); }
  public static LinkCheck makeInvalid(String reason) { return new LinkCheck(false, reason); }
  public boolean isValid() { return valid; }
  public String getInvalidReason() { return reason; }
  private final boolean valid;
  private final String reason;
}
