package com.zenvalia.ontrolTeltariaOx.fieldEditors;

import static org.junit.Assert.*;

import com.zenvalia.ontrolTeltariaOx.OxFixture;
import com.zenvalia.ontrolTeltariaOx.datatypes.*;
import com.zenvalia.ontrolTeltariaOx.util.OntOxImageUtil;

import javax.baja.sys.BBlob;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import com.tridium.ui.BOptionDialog;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import org.junit.Test;

/** Each field editor (found through its agent) loads and saves its value and refuses what the code refuses. */
public class FieldEditorTest
{
  static final java.io.File TMP = OxFixture.TMP;

  /** The editors run in a shell, as in a property sheet. */
  static final BWbShell shell = new BWbShell();

  static <T extends BWbFieldEditor> T run(T fe) { shell.add(null, fe); return fe; }

  static BWbFieldEditor fe(BObject v, Context cx) { return run(BWbFieldEditor.makeFor(v, cx)); }

  /** The user types into a text field. */
  static void type(BTextField f, String s) { f.setText(s); f.fire(BTextField.textModified, null, null); }

  @Test public void textEditors() throws Exception
  {
    BBlobStrFE blob = run(new BBlobStrFE());
    blob.loadValue(BBlob.make(new byte[] { 'a', 'b', 0, 'c' }));
    assertEquals("ab", blob.textField.getText());
    type(blob.textField, "xy");
    assertTrue(blob.isModified());
    assertArrayEquals(new byte[] { 'x', 'y', 0 }, ((BBlob)blob.saveValue()).copyBytes());

    // a text's editor opens in a dialog whose OK it turns off while the text is too long
    BOxText v = BOxText.make("^P;a;b;S^");
    BOxTextFE text = (BOxTextFE)BWbFieldEditor.makeFor(v, BFacets.make(BFacets.make("fieldWidth", 10), BFacets.make("itemLabels", "one;two")));
    BOptionDialog d = new BOptionDialog(shell, "text", text, BDialog.OK_CANCEL);
    shell.add(null, d);
    assertEquals(2, text.values.length);
    type(text.values[1], "bb");
    assertEquals("^P;a;bb;S^", text.saveValue().toString());
    assertTrue(d.getOkButton().isEnabled());
    type(text.values[0], "much too long");
    assertEquals("Too long!", text.remaining.getText());
    assertFalse(d.getOkButton().isEnabled());
    // in a property sheet (no dialog around it) the free list counts what is typed; adding a row
    // keeps the typed text, marks the editor modified and counts the new row
    BOxTextFE list = (BOxTextFE)fe(BOxText.make("a;b;"), BFacets.make("fieldWidth", 5));
    type(list.values[0], "xy");
    assertEquals("Remaining 0 characters", list.remaining.getText());
    assertEquals("xy;b;", list.saveValue().toString());
    ((BButton)list.valuesPane.getChildWidgets()[7]).getCommand().invoke(); // add after row 0
    assertEquals("xy", list.values[0].getText());
    assertTrue(list.isModified());
    assertEquals("Too long!", list.remaining.getText());

    BOxNumericLabelTextFE num = (BOxNumericLabelTextFE)fe(BOxNumericLabelText.make("T=%.1fC", 0), null);
    type(num.precision, "x");
    assertEquals("1", num.precision.getText());
    type(num.precision, "3");
    type(num.prefix, "a prefix far longer than allowed");
    assertEquals("T=", num.prefix.getText());
    assertEquals("T=%.3fC", num.saveValue().toString());
  }

  @Test public void valueEditors() throws Exception
  {
    BMinMaxFE mm = (BMinMaxFE)fe(BMinMax.make(1, 5), null);
    mm.maxFE.loadValue(BFloat.make(0.5f));
    try { mm.saveValue(); fail(); } catch (CannotSaveException e) {}
    mm.maxFE.loadValue(BFloat.make(9f));
    assertEquals(BMinMax.make(1, 9), mm.saveValue());

    BTeltariaMetadataFE meta = (BTeltariaMetadataFE)fe(BTeltariaMetadata.make(0x0A140005), null);
    assertTrue(meta.group1.getSelected() && meta.group3.getSelected() && meta.group1.getEnabled());
    meta.group1.setSelected(false);
    meta.doGroupSel();
    assertFalse(meta.group3.getEnabled());
    assertEquals(0x0A140004, ((BTeltariaMetadata)meta.saveValue()).getInt()); // x=10, y=20 kept
    meta.group3.setSelected(false);
    try { meta.validate(null, null); fail(); } catch (Exception e) {}

    BSlotChooserFE slot = (BSlotChooserFE)fe(BTeltariaSlotOrdText.DEFAULT_BOOL_IN, null);
    type((BTextField)slot.getContent().getChildWidgets()[0], "/app/control/bw1/out");
    assertEquals(BTeltariaSlotOrdText.make("/app/control/bw1/out", true, 1), slot.saveValue());

    // images: the chooser takes only bank images of the facets' size
    BImageFileOx img = BImageFileOx.makeNull(false);
    BImageFileOxFe ife = (BImageFileOxFe)fe(img, BFacets.make(BFacets.make("width", 320), BFacets.make("height", 240)));
    OxFixture.answers.add(OxFixture.png(OntOxImageUtil.imageBankFolder(false), "small.png", 10, 10));
    ife.button.getCommand().invoke();
    assertEquals("", ife.field.getText());
    OxFixture.answers.add(OxFixture.png(OntOxImageUtil.imageBankFolder(false), "back.png", 320, 240));
    ife.button.getCommand().invoke();
    assertEquals("back.png", ife.field.getText());
    assertEquals("back.png", ife.saveValue().toString());
  }
}
