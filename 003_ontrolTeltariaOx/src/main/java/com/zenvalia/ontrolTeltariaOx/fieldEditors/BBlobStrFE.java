/*
 * Lets Workbench edit a BBlob value as plain text. Loading turns the blob's bytes into a string
 * with OxUtil and shows it in a text field, and saving turns the field's text back into bytes and
 * returns a new blob. doLoadValue must run before doSaveValue, because the text field only exists
 * after a load.
 */
package com.zenvalia.ontrolTeltariaOx.fieldEditors;

import com.zenvalia.ontrolTeltariaOx.util.OxUtil;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBlob;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType
public class BBlobStrFE  extends BWbFieldEditor { 

    /* ----------------------------------------------------------------
     * BWbFieldEditor
     * ---------------------------------------------------------------- */
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BBlobStrFE.class);

	@Override
	protected void doLoadValue(BObject value, Context context) {

    	BBlob blobVal = (BBlob)value;

    	String strVal = OxUtil.blobToString(blobVal);
    	textField = new BTextField(strVal);
    	// Linking textModified to setModified flags the editor as changed on every edit of the
    	// text.
    	linkTo(textField,  BTextField.textModified, setModified);
        setContent(textField);
	}

	@Override
	protected BObject doSaveValue(BObject value, Context cx) {
		String strVal = textField.getText();
    	
		byte[] strBytes = OxUtil.stringToBytes(strVal);
		
    	return BBlob.make(strBytes);
	}

	BTextField textField;

}
