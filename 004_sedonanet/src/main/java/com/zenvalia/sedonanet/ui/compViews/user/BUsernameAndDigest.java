/*
 * Niagara struct with two properties: a user name string and a credential digest blob, which
 * default to BString.DEFAULT and BBlob.DEFAULT. It carries values between the user manager dialogs
 * and BUsernameAndDigestFE, whose layout depends on which fields are empty.
 */
package com.zenvalia.sedonanet.ui.compViews.user;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBlob;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Structure holding a user name and the digest of its credentials.
 */
@NiagaraType
@NiagaraProperties({@NiagaraProperty(name = "username", type = "BString", defaultValue = "BString.DEFAULT"),
        @NiagaraProperty(name = "digest", type = "BBlob", defaultValue = "BBlob.DEFAULT")})
public class BUsernameAndDigest
  extends BStruct
{

//////////////////////////////////////////////////////////
// username
//////////////////////////////////////////////////////////

  public static final Property username = newProperty(0, BString.DEFAULT, null);

  // The name read here becomes the new component's name when a user is added.
  public String getUsername() { return getString(username); }

  public void setUsername(String v) { setString(username, v, null); }

//////////////////////////////////////////////////////////
// digest
//////////////////////////////////////////////////////////

  public static final Property digest = newProperty(0, BBlob.DEFAULT, null);

  public BBlob getDigest() { return (BBlob)get(digest); }

  public void setDigest(BBlob v) { set(digest, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUsernameAndDigest.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BUsernameAndDigest() {}

  // Leaves the digest at its default. The field editor treats this as an existing user whose
  // password is to be set.
  public BUsernameAndDigest(String userName)
  {
    setUsername(userName);
  }

  // Sets both fields.
  public BUsernameAndDigest(String userName, BBlob digest)
  {
    setUsername(userName);
    setDigest(digest);
  }

}
