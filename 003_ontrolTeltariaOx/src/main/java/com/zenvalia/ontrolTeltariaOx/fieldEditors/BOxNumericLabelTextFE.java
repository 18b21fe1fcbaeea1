/*
 * Edits a BOxNumericLabelText through prefix, precision and suffix text fields, a show-value
 * checkbox and a label counting the room left in a 24-byte limit. Each widget is linked twice:
 * once to mark the editor modified and once to its own action. That action's do method checks the
 * new text and, when the check fails, puts back the last accepted text held in the old fields.
 * getCombined builds the candidate value from the widgets using the maxLen read at load, and both
 * the counter and doSaveValue use it.
 */
package com.zenvalia.ontrolTeltariaOx.fieldEditors;

import com.zenvalia.ontrolTeltariaOx.datatypes.BOxNumericLabelText;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType(agent = @AgentOn(types = { "ontrolTeltariaOx:OxNumericLabelText" }) )
@NiagaraActions({
    @NiagaraAction(name = "showValueChanged"),
    @NiagaraAction(name = "prefixChanged"),
    @NiagaraAction(name = "suffixChanged"),
    @NiagaraAction(name = "precisionChanged")
    })
public class BOxNumericLabelTextFE extends BWbFieldEditor {

    public void showValueChanged() { invoke(showValueChanged, null, null); }
    public static final Action showValueChanged = newAction(0, null);

    public void prefixChanged() { invoke(prefixChanged, null, null); }
    public static final Action prefixChanged = newAction(0, null);

    public void suffixChanged() { invoke(suffixChanged, null, null); }
    public static final Action suffixChanged = newAction(0, null);
    
    public void precisionChanged() { invoke(precisionChanged, null, null); }
    public static final Action precisionChanged = newAction(0, null);

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BOxNumericLabelTextFE.class);

    // Last accepted text of each field, restored when an edit is rejected; set at load and after
    // each accepted change.
    String oldPrefix, oldSuffix, oldPrecision;

    public BOxNumericLabelTextFE()
    {
        this.linkTo(prefix, BTextField.textModified, setModified);
        this.linkTo(suffix, BTextField.textModified, setModified);
        this.linkTo(precision, BTextField.textModified, setModified);
        // The checkbox fires no text event, so its actionPerformed serves both for marking
        // modified and for the visibility update.
        this.linkTo(showValue, BCheckBox.actionPerformed, setModified);

        this.linkTo(prefix, BTextField.textModified, prefixChanged);
        this.linkTo(suffix, BTextField.textModified, suffixChanged);
        this.linkTo(precision, BTextField.textModified, precisionChanged);
        this.linkTo(showValue, BCheckBox.actionPerformed, showValueChanged);
    }

    protected void doLoadValue(BObject value, Context context)
    {
        BOxNumericLabelText t = (BOxNumericLabelText)value;
        
        maxLen = t.getMaxLen();
        
        prefix.setText(t.getPrefix());
        oldPrefix = prefix.getText();

        suffix.setText(t.getSuffix());
        oldSuffix = suffix.getText();

        precision.setText(""+t.getPrecision());
        oldPrecision = precision.getText();
        
        showValue.setSelected(t.getShowValue());
        // Hides precision when show value is off and fills in the first count.
        doShowValueChanged(); // update visibility

        BGridPane gp = new BGridPane(2);
        gp.add(null, new BLabel("prefix"));
        gp.add(null, prefix);
        gp.add(null, new BLabel("precision"));
        gp.add(null, precision);
        gp.add(null, new BLabel("suffix"));
        gp.add(null, suffix);
        gp.add(null, new BLabel("Show Value"));
        gp.add(null, showValue);
        gp.add(null, new BLabel("Remaining :"));
        gp.add(null, info);

        this.setContent(gp);
    }

    protected BObject doSaveValue(BObject value, Context cx)
    {
        return getCombined();
    }

    public void doShowValueChanged()
    {
        // Precision is only shown while the value itself is shown.
        precision.setVisible(showValue.getSelected());
        precision.relayout();
        textFieldChanged();
    }

    /**
     * Any change that would make the combined text too long
     * is rejected without a warning.
     */
    public void doPrefixChanged()
    {
        // if result would be too long, reject change
        if (getRemainingCharacters() < 0) prefix.setText(oldPrefix);
        else oldPrefix = prefix.getText();
        // Refreshes the counter whether the change was kept or put back.
        textFieldChanged();
    }

    public void doSuffixChanged()
    {
        // if result would be too long, reject change
        if (getRemainingCharacters() < 0)
        suffix.setText(oldSuffix);
        else oldSuffix = suffix.getText();
        textFieldChanged();
    }

    public void doPrecisionChanged()
    {
        String s = precision.getText();
        // An empty field is allowed and becomes the new old value.
        if (s.length()>0)
        {
            char c = s.charAt(0);
            // only a single digit is accepted
            if ((s.length() > 1) || (c < '0') || (c > '9'))
            {
                // For example "12" or "a" reverts to the previous text, while "3" stays.
                precision.setText(oldPrecision);
            }
        }
        oldPrecision = precision.getText();
      }

    public void textFieldChanged()
    {
        info.setText("" + getRemainingCharacters() + " characters.");
    }

    /**
     * Number of characters that can still be entered into the prefix and suffix.
     */
    private int getRemainingCharacters()
    {
        // Null when precision is empty or not an integer; 0 is then returned, so prefix and suffix
        // edits are never rejected in that state.
        BOxNumericLabelText newText = getCombined();
        // With a combined text of 20 bytes, 4 remain; at 26 bytes the result is -2, and the last
        // prefix or suffix edit is undone.
        if (newText != null)
        {
            // the limit is compared with the number of bytes, not characters
            return ( 24 - newText.toString(null).getBytes().length);
        }
        
        return 0;
    }

    private BOxNumericLabelText getCombined()
    {
        int prec = 0;
        String pref = "";
        String suff = "";
        
        boolean showVal = false;

        try
        {
            // Any parse failure makes the whole method return null, so a missing precision yields
            // no value at all.
            prec = Integer.parseInt(precision.getText());
            pref = prefix.getText();
            suff = suffix.getText();
            showVal = showValue.getSelected();
            return BOxNumericLabelText.make(pref, prec, suff, showVal, maxLen);
        }
        catch(Exception ex)
        { return null; }
    }

    BTextField prefix = new BTextField(),
               suffix = new BTextField(),
               precision = new BTextField();

    BCheckBox showValue = new BCheckBox();
    BLabel info = new BLabel();
    
    // Limit taken from the loaded value and passed back into each value that getCombined builds.
    int maxLen;
}
