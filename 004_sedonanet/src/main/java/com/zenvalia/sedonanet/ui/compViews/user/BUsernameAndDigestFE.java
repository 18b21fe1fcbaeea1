/*
 * Field editor for a username-and-digest struct that shows a two-column grid of name, password and
 * confirmation fields. On load, an empty name makes the name editable, and a set name with an
 * empty digest makes it read-only. On save, it checks the name, requires the password and
 * confirmation to match, computes a digest from the name and password, and writes both into the
 * struct it loaded.
 */
package com.zenvalia.sedonanet.ui.compViews.user;

import com.zenvalia.sedonanet.OntrolTeltariaUtil;
import com.tridium.ui.theme.Theme;

import javax.baja.gx.BFont;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBlob;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.PasswordRenderer;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import teltaria.util.UserUtil;

/**
 * Registers the editor as an agent on the UsernameAndDigest type.
 */
@NiagaraType(agent = @AgentOn(types="ontrolSedonanet:UsernameAndDigest"))
/**
 * BUsernameAndDigestFE is the User field editor.
 */
public class BUsernameAndDigestFE
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUsernameAndDigestFE.class);

  /**
   * Masks both password fields and blocks copying from them. Each field's textModified event is
   * linked to setModified, so any typing marks the editor modified.
   */
  public BUsernameAndDigestFE()
  {
    password.setRenderer(new PasswordRenderer());
    confirm.setRenderer(new PasswordRenderer());
    password.setAllowCopying(false);
    confirm.setAllowCopying(false);
    linkTo("lk0", username, BTextField.textModified, setModified);
    linkTo("lk1", password, BTextField.textModified, setModified);
    linkTo("lk2", confirm, BTextField.textModified, setModified);
  }

////////////////////////////////////////////////////////////////
// BWbFieldEditor
////////////////////////////////////////////////////////////////
  
  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    // Keeps the loaded struct, because doSaveValue later mutates and returns this same instance.
    cred = (BUsernameAndDigest)value;
    
    // When both the name and the digest are set, neither branch runs and this method sets no
    // content.
    if (cred.getUsername().length() == 0)
    {
      username.setEditable(true);
      username.setText("");
      password.setText("");
      confirm.setText("");               

      BGridPane grid = new BGridPane(2);                
      grid.add(null, new BLabel("User Name", boldFont));      
      grid.add(null, username);       
      grid.add(null, new BLabel("Password", boldFont));      
      grid.add(null, password);       
      grid.add(null, new BLabel("Confirm Password", boldFont));      
      grid.add(null, confirm);        
      setContent(grid);      
    }      
    else
    if (cred.getDigest().length() == 0)
    {
      username.setEditable(false);
      username.setText(cred.getUsername());
      password.setText("");
      confirm.setText("");           

      BGridPane grid = new BGridPane(2);                
      grid.add(null, new BLabel("User Name", boldFont));      
      grid.add(null, username);       
      grid.add(null, new BLabel("Password", boldFont));      
      grid.add(null, password);       
      grid.add(null, new BLabel("Confirm Password", boldFont));      
      grid.add(null, confirm);        
      setContent(grid);      
    }      
  }  
  
  protected BObject doSaveValue(BObject oldValue, Context cx) throws Exception
  {
    String name = username.getText();
    String pass = password.getText();
    String conf = confirm.getText();
          
    // checkName returns null for a valid name. Otherwise its result completes the localized key,
    // for example "invalidName." followed by that result.
    String result = OntrolTeltariaUtil.checkName(name);
    if (result != null)
      throw new LocalizableRuntimeException("nsedona", "invalidName." + result, new Object[]{name});
    // A mismatch throws, and the user manager dialog shows the error and reopens.
    if (!pass.equals(conf))
      throw new LocalizableRuntimeException("nsedona", "Password not confirmed");
    
    // The digest is computed from both the name and the password. An empty password is not
    // rejected here.
    BBlob blob = BBlob.make(UserUtil.credentials(name, pass));
       
    // The changed struct is returned and oldValue is ignored.
    cred.setUsername(name);
    cred.setDigest(blob);    
    
    return cred;
  }  
  
  BUsernameAndDigest cred;
  
  BTextField username = new BTextField("");

  BTextField password = new BTextField("");
  BTextField confirm = new BTextField("");  
  
  static BFont boldFont = Theme.widget().getBoldText();     

}
