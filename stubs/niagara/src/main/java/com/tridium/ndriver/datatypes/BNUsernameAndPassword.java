// Plain stand-in for the Niagara host (not the real API): credentials for a device.
package com.tridium.ndriver.datatypes;

import javax.baja.security.BPassword;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNUsernameAndPassword extends BStruct
{
  public static final Property username = newProperty(0, "", null);
  public static final Property password = newProperty(0, BPassword.DEFAULT, null);

  public static final Type TYPE = Sys.loadType(BNUsernameAndPassword.class);
  public Type getType() { return TYPE; }

  public BNUsernameAndPassword() {}
  public BNUsernameAndPassword(String user, String pass) { setUsername(user); setPassword(BPassword.make(pass)); }

  public String getUsername() { return getString(username); }
  public void setUsername(String v) { setString(username, v, null); }
  public BPassword getPassword() { return (BPassword)get(password); }
  public void setPassword(BPassword v) { set(password, v, null); }

  public String toString(Context cx) { return getUsername(); }
}
