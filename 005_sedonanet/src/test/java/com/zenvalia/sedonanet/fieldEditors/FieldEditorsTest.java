/*
 * Checks field editors and value types without a device: the IPv4 editor splits an address into
 * four text fields and validates each part on save, and the input configuration editor enables the
 * low, high and offset fields by input type. The tests drive the editors directly through
 * loadValue, their child text fields and saveValue. Fixed enum ordinals and default values are
 * pinned as well.
 */
package com.zenvalia.sedonanet.fieldEditors;

import static org.junit.Assert.*;

import com.zenvalia.sedonanet.enums.BInputTypeEnum;
import com.zenvalia.sedonanet.enums.BOutputTypeEnum;
import com.zenvalia.sedonanet.types.BIpV4Address;
import com.zenvalia.sedonanet.types.BUniversalInputConfType;
import com.tridium.workbench.fieldeditors.BNumericFE;

import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.util.CannotValidateException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import org.junit.Test;

/** The address and input configuration editors, their types and the point type enums. */
public class FieldEditorsTest
{
  /**
   * The content widget's four text fields, one per octet from left to right.
   */
  static BTextField[] parts(BIpV4FormatFE fe) { return ((BWidget)fe.getContent()).getChildren(BTextField.class); }

  static String save(BIpV4FormatFE fe, String... texts) throws Exception
  {
    // All four parts are set before saveValue reads and checks them.
    for (int i = 0; i < 4; i++) parts(fe)[i].setText(texts[i]);
    return fe.saveValue().toString();
  }

  @Test public void ipV4EditorLoadsSavesAndChecksEachPart() throws Exception
  {
    BIpV4FormatFE fe = new BIpV4FormatFE();
    fe.loadValue(BIpV4Address.make(192, 168, 1, 100));
    assertEquals("192", parts(fe)[0].getText());
    assertEquals("100", parts(fe)[3].getText());
    // 0 and 255 are the edge values, and both must still be accepted.
    assertEquals("0.255.0.255", save(fe, "0", "255", "0", "255"));
    for (String[] bad : new String[][] { { "256", "1", "1", "1" }, { "1", "1", "1", "-1" } })
    {
      try { save(fe, bad); fail(String.join(".", bad)); }
      catch (CannotValidateException e) { assertEquals("Each part of the address must be a number from 0 to 255.", e.getMessage()); }
    }
    // A part that is not a number does not become a validation error: the NumberFormatException
    // from parsing reaches the caller.
    try { save(fe, "10", "x", "0", "1"); fail(); }
    catch (NumberFormatException e) { }
  }

  /** Low/high display only for the voltage inputs; offset for all but Disable and Contact. */
  @Test public void inputConfEditableFieldsPerInputType() throws Exception
  {
    // One entry per input type ordinal 0..7: the tag, then l, h or o for each editable low, high
    // or offset field, or - when that field is read-only.
    String expected = "Disable --- Contact --- Pt1000 --o volt0_10 lho volt2_10 lho ResistanceLow --o ResistanceHigh --o Ntc10k3a1 --o ";
    StringBuilder got = new StringBuilder();
    BUniversalInputConfFE fe = null;
    for (int t = 0; t <= 7; t++)
    {
      // A fresh editor per type, loaded with low 4, high 20 and offset -0.5.
      fe = new BUniversalInputConfFE();
      fe.loadValue(BUniversalInputConfType.make(BInputTypeEnum.make(t), 4, 20, -0.5f));
      BWbFieldEditor[] eds = { lowHiOffset(fe, 1), lowHiOffset(fe, 2), lowHiOffset(fe, 3) };
      got.append(BInputTypeEnum.make(t).getTag()).append(' ');
      for (int i = 0; i < 3; i++) got.append(eds[i].isReadonly() ? '-' : "lho".charAt(i));
      got.append(' ');
    }
    assertEquals(expected, got.toString());
    // After the loop fe holds Ntc10k3a1, ordinal 7; its read-only low field still shows the loaded
    // 4.0, which the saved value keeps.
    assertEquals("4.0", ((BNumericFE)lowHiOffset(fe, 1)).getField().getText());
    ((BNumericFE)lowHiOffset(fe, 3)).getField().setText("1.5");
    assertEquals("Ntc10k3a1, 4.0-20.0, offset=1.5", fe.saveValue().toString());

    // loaded again (a newly committed value): the fields shown still edit it
    fe.loadValue(BUniversalInputConfType.make(BInputTypeEnum.volt0_10, 1, 2, 3));
    ((BNumericFE)lowHiOffset(fe, 1)).getField().setText("0.5");
    // After a second loadValue, editing low to 0.5 still reaches the saved value, while high 2.0
    // and offset 3.0 come from the new load.
    assertEquals("volt0_10, 0.5-2.0, offset=3.0", fe.saveValue().toString());
  }

  static BWbFieldEditor lowHiOffset(BUniversalInputConfFE fe, int i)
  {
    // Cells 1 to 3 of the content hold low, high and offset; the first field editor in the cell is
    // returned.
    BWidget cell = ((BWidget)fe.getContent()).getChildWidgets()[i];
    return cell.getChildren(BWbFieldEditor.class)[0];
  }

  @Test public void typesAndEnums()
  {
    assertEquals("1.2.3.4", BIpV4Address.make(1, 2, 3, 4).toString());
    // A default input configuration is Contact, from 0 to 100, with offset 0.
    assertEquals("Contact, 0.0-100.0, offset=0.0", new BUniversalInputConfType().toString());
    assertSame(BInputTypeEnum.volt2_10, BInputTypeEnum.make(4));
    assertEquals(7, BInputTypeEnum.make("Ntc10k3a1").getOrdinal());
    // Output type ordinals are not consecutive: None is 0, Volt2_10Out 102 and PulseIn 105.
    assertSame(BOutputTypeEnum.Volt2_10Out, BOutputTypeEnum.make(102));
    assertEquals(105, BOutputTypeEnum.make("PulseIn").getOrdinal());
    assertSame(BOutputTypeEnum.None, BOutputTypeEnum.make(0));
  }
}
