package com.zenvalia.sedonanet.fieldEditors;

import com.zenvalia.sedonanet.types.BIpV4Address;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.BIValidator;
import javax.baja.util.CannotValidateException;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BIpV4FormatFE edits a BIpV4Address with one text field per octet.
 */
@NiagaraType
public class BIpV4FormatFE extends BWbFieldEditor
  implements BIValidator
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIpV4FormatFE.class);
//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  private BTextField part1 = new BTextField("", 4, true);
  private BTextField part2 = new BTextField("", 4, true);
  private BTextField part3 = new BTextField("", 4, true);
  private BTextField part4 = new BTextField("", 4, true);
  /**
   * Seven columns hold the four octet fields and the three dot labels in one row.
   */
  private BGridPane bgp = new BGridPane(7);
  
  public BIpV4FormatFE() {
    bgp.add(null, part1);
    bgp.add(null, new BLabel("."));
    bgp.add(null, part2);
    bgp.add(null, new BLabel("."));
    bgp.add(null, part3);
    bgp.add(null, new BLabel("."));
    bgp.add(null, part4);
  }

 
  /**
   * @see #doSaveValue for where the model is updated.
   */
  @Override
  protected void doLoadValue(BObject obj, Context cx)
  {
    BIpV4Address address = (BIpV4Address)obj;
    part1.setText(Integer.toString(address.getPart1()));
    part2.setText(Integer.toString(address.getPart2()));
    part3.setText(Integer.toString(address.getPart3()));
    part4.setText(Integer.toString(address.getPart4()));
    // On the first load the texts are set before these links exist, so filling the fields does not
    // mark the editor modified. Any later keystroke in an octet does. The links of an earlier load
    // go first, so they are made once.
    for (BLink l : getLinks(setModified)) remove(l);
    linkTo(part1, BTextField.textModified, setModified);
    linkTo(part2, BTextField.textModified, setModified);
    linkTo(part3, BTextField.textModified, setModified);
    linkTo(part4, BTextField.textModified, setModified);
    setContent(bgp);
  }
  
  /**
   * @see #doLoadValue for where the UI is updated.
   */
  @Override
  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    // All four octets are parsed before any setter runs. Empty or non-numeric text throws
    // NumberFormatException, which leaves the value unchanged rather than half updated.
    int part1Value = Integer.parseInt(part1.getText());
    int part2Value = Integer.parseInt(part2.getText());
    int part3Value = Integer.parseInt(part3.getText());
    int part4Value = Integer.parseInt(part4.getText());
    ((BIpV4Address)value).setPart1(part1Value);
    ((BIpV4Address)value).setPart2(part2Value);
    ((BIpV4Address)value).setPart3(part3Value);
    ((BIpV4Address)value).setPart4(part4Value);
    // The same instance that was passed in is mutated and returned.
    return value;
  }

  public void validate(BObject value, Context cx)
  throws CannotValidateException
  {
    
    BIpV4Address address = (BIpV4Address)value;
    int part1Value = address.getPart1();
    int part2Value = address.getPart2();
    int part3Value = address.getPart3();
    int part4Value = address.getPart4();
    if ((part1Value < 0) || (part1Value > 255) || 
    	  (part2Value < 0) || (part2Value > 255) ||
        (part3Value < 0) || (part3Value > 255) ||
        (part4Value < 0) || (part4Value > 255)) 
    {
      throw new CannotValidateException(lexicon.getText("ipV4formatError"));
    }
  }
  
  static Lexicon lexicon = Lexicon.make("ontrolTeltariaUi");

}
