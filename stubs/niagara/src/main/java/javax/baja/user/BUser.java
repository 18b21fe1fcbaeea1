// Plain stand-in for the Niagara host (not the real API): a user (carried by a Context).
package javax.baja.user;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUser extends BComponent
{
  public static final Type TYPE = Sys.loadType(BUser.class);
  public Type getType() { return TYPE; }

  public BUser() {}
  public BUser(String username) { this.username = username; }
  public String getUsername() { return username != null ? username : getName(); }

  private String username;
}
