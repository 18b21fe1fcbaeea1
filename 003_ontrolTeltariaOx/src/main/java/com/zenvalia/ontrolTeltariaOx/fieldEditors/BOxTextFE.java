/*
 * Edits a BOxText through optional prefix and suffix fields around a grid of item text fields. A
 * footer counts how many bytes the value's text may still grow within the fieldWidth facet. Facets
 * decide the layout: itemLabels gives one fixed, labelled field per label; otherwise there is one
 * row per item, with remove and add buttons. oxText holds the value the rows are built from; the
 * add and remove commands first copy the fields' current text into it, then change its item array
 * and rebuild the grid. Each text change runs valueChanged, which redraws the footer and, inside
 * an option dialog, turns its OK button on or off.
 */
package com.zenvalia.ontrolTeltariaOx.fieldEditors;

import com.zenvalia.ontrolTeltariaOx.datatypes.BOxText;
import com.tridium.ui.BOptionDialog;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType(agent = @AgentOn(types = { "ontrolTeltariaOx:OxText" }) )
@NiagaraAction(name = "valueChanged")
public class BOxTextFE extends BWbFieldEditor
{
    public void valueChanged() { invoke(valueChanged, null, null); }
    public static final Action valueChanged = newAction(0, null);

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BOxTextFE.class);
    
    // Source that composeValuesPane reads item texts from; the add and remove commands replace it.
    BOxText oxText;
    // Byte limit for the value's text, 8 when the facet is missing.
    int fieldWidth;
    int maxItems;
    boolean usePrefix;
    boolean isSimpleText;
    
    protected void doLoadValue(BObject value, Context context)
    {
        oxText = (BOxText)value; 

        BFacets facets = context.getFacets();
        fieldWidth = facets.geti("fieldWidth", 8);
        // In simple text mode maxItems, usePrefix and itemLabels keep their earlier values; on a
        // new editor that means no item limit, no prefix or suffix panes, and one field labelled
        // "Text".
        isSimpleText = facets.getb("isSimpleText", false);
        // item settings only apply when not in simple text mode
        if (!isSimpleText)
        {
            // A value of 0 means no limit on the number of items.
            maxItems = facets.geti("maxItems", 0);
            usePrefix = facets.getb("usePrefix", true);
    
          String s = facets.gets("itemLabels", null);
          if (s == null)
          {
              itemLabels = null;
          }
          else
          {
              // For example "Min;Max" gives two rows labelled Min and Max.
              itemLabels = s.split(";");
          }
        }
        
        final BGridPane prefixPane = new BGridPane(2);
        prefixPane.add(null, new BLabel("prefix"));
        prefixPane.add(null, prefix);
        prefixPane.setHalign(BHalign.left);

        composeValuesPane();

        final BGridPane suffixPane = new BGridPane(2);
        suffixPane.add(null, new BLabel("suffix"));
        suffixPane.add(null, suffix);
        suffixPane.setHalign(BHalign.left);

        // Without usePrefix, the prefix and suffix panes are replaced by empty widgets, but the
        // prefix and suffix fields are still filled and saved.
        BEdgePane ep = new BEdgePane(usePrefix?prefixPane:new BNullWidget(), usePrefix?suffixPane:new BNullWidget(), new BNullWidget(), new BNullWidget(), valuesPane);

        final BGridPane reportPane = new BGridPane(2);
        reportPane.add(null, warning);
        reportPane.add(null, remaining);
  
        prefix.setText(((BOxText)value).getPrefixValue());
        suffix.setText(((BOxText)value).getSuffixValue());
        
        // prefix and suffix are the same fields on every load, so they are linked once.
        if (prefix.getKnobs().length == 0)
        {
            linkTo(prefix, BTextField.textModified, setModified);
            linkTo(suffix, BTextField.textModified, setModified);

            linkTo(prefix, BTextField.textModified, valueChanged);
            linkTo(suffix, BTextField.textModified, valueChanged);
        }
        
        // The footer is set here once, so it is correct before any edit.
        this.setContent(new BEdgePane(new BNullWidget(), reportPane, new BNullWidget(), new BNullWidget(), ep));
        updateFooter();
    }

    protected BObject doSaveValue(BObject value, Context cx)
    {
        return getCurrentState();
    }

    // Built only from what the widgets show now, not from oxText.
    private BOxText getCurrentState()
    {
        String[] vals = new String[values.length];
        for (int i=0; i<vals.length; i++) vals[i] = values[i].getText(); 
        return BOxText.make(prefix.getText(), suffix.getText(), vals);            
    }
    
    // Each row takes 4 columns: label, field, and two buttons or empty fillers. Labelled rows get
    // one field per label. Otherwise there is one row per item of oxText.
    private void composeValuesPane()
    {
        // Old rows and fields are dropped; values is replaced below.
        valuesPane.removeAll();
        
        if (usePrefix)
        {
            // Heading row, padded out to the four columns with empty widgets.
            valuesPane.add(null, new BNullWidget());
            valuesPane.add(null, new BLabel("Text values:", BFont.make(BFont.DEFAULT, 4)));
            valuesPane.add(null, new BNullWidget());
            valuesPane.add(null, new BNullWidget());
        }

        if (itemLabels != null)
        {
            values = new BTextField[itemLabels.length];
            for (int i=0; i<values.length; i++)
            {
                values[i] = new BTextField(oxText.getItemValue(i));
                valuesPane.add(null, new BLabel(itemLabels[i]));
                valuesPane.add(null, values[i]);
                valuesPane.add(null, new BNullWidget());
           valuesPane.add(null, new BNullWidget());
            }
        }
        else
        {
            values = new BTextField[oxText.getItemValues().length];
            for (int i=0; i<values.length; i++)
            {
                values[i] = new BTextField(oxText.getItemValue(i));
                valuesPane.add(null, new BLabel("text "+i));
                valuesPane.add(null, values[i]);
                valuesPane.add(null, new BButton(new removeLineCommand(this, "-", i), false, true));
                BButton addButton = new BButton(new addLineCommand(this, "+", i), false, true);
                // With maxItems 0 there is no limit; with maxItems 3 and 3 rows, every + button is
                // disabled.
                addButton.setEnabled(maxItems == 0 || values.length < maxItems);
                valuesPane.add(null, addButton);
            }
        }
        // The fields are new on every call, so their links are made here each time.
        for (int i=0; i<values.length; i++)
        {
            this.linkTo(values[i], BTextField.textModified, setModified);
            this.linkTo(values[i], BTextField.textModified, valueChanged);
        }

        valuesPane.relayout();
    }

    private void updateFooter()
    {
        // Null while the editor is not directly in an option dialog (no parent, or a property
        // sheet), in which case only the labels are updated.
        BOptionDialog dialog = getParent() instanceof BOptionDialog ? (BOptionDialog)getParent() : null;
        String s = getCurrentState().toString();
        // The byte length of the value's text is compared, not its character count: with
        // fieldWidth 8 and a 10-byte text, remLen is -2 and the footer says Too long.
        int remLen = fieldWidth - s.getBytes().length;
        if (remLen >= 0)
        {
            remaining.setText("Remaining "+remLen+ " characters");
            remaining.setForeground(solidBlack);
            warning.setVisible(false);
            if (dialog != null) dialog.getOkButton().setEnabled(true);
        }
        else
        {
            remaining.setText("Too long!");
            remaining.setForeground(solidRed);
            warning.setVisible(true);
            // Blocks OK while the text is over the limit.
            if (dialog != null) dialog.getOkButton().setEnabled(false);
        }
        warning.setBlink(remLen<0);
    }
    
    private class removeLineCommand extends Command
    {
        int index;

        public removeLineCommand(BWidget owner, String label, int index)
        {
            super(owner, label);
            this.index = index;
        }

        /**
         * Drops the item at index from the items as the text fields show them. With 3 items and
         * index 1, items 0 and 2 remain.
         */
        public CommandArtifact doInvoke()
        {
            // Copies unsaved text from the fields first, so edits in other rows survive the
            // rebuild.
            oxText = getCurrentState();
            String[] newValues = new String[values.length-1];
            System.arraycopy(oxText.getItemValues(), 0, newValues, 0, index);
            // Copies the items after index one place to the left; with 3 items and index 1 that is
            // one item, moved from 2 to 1.
            System.arraycopy(oxText.getItemValues(), index+1, newValues, index, newValues.length - index);
            oxText = BOxText.make(prefix.getText(), suffix.getText(), newValues);
            updateValuesPane();
            return null;   
        }

        public BImage getIcon() { return BImage.make("module://icons/x16/subtract.png"); }
    }

    private class addLineCommand extends Command
    {
        int index;

        public addLineCommand(BWidget owner, String label, int index)
        {
            super(owner, label);
            this.index = index;
        }

        public CommandArtifact doInvoke()
        {
            oxText = getCurrentState();
            String[] newValues = new String[values.length+1];
            // Keeps items 0 to index and shifts the rest one place right, leaving the slot after
            // index for an empty item: with 3 items and index 0, items 1 and 2 move to 2 and 3,
            // and the new item 1 is empty.
            System.arraycopy(oxText.getItemValues(), 0, newValues, 0, index+1);
            System.arraycopy(oxText.getItemValues(), index+1, newValues, index+2, values.length - index - 1);
            newValues[index+1] = "";
            oxText = BOxText.make(prefix.getText(), suffix.getText(), newValues);
            updateValuesPane();
            return null;   
        }

        public BImage getIcon() { return BImage.make("module://icons/x16/add.png"); }
    }

    private void updateValuesPane()
    {
        composeValuesPane();
        // Adding or removing rows fires no textModified, so modified is set here directly.
        setModified();
        updateFooter();
    }
    
    public void doValueChanged()
    {
        updateFooter();
    }
    
    // Default labels, used until a load reads the itemLabels facet.
    String[] itemLabels = new String[]{ "Text" };
    BGridPane valuesPane = new BGridPane(4);
    BTextField prefix = new BTextField();
    BTextField suffix = new BTextField();
    BTextField[] values;
    
    BLabel remaining = new BLabel("Remaining .. characters");
	BLabel warning = new BLabel(BImage.make("module://icons/x16/warning.png"));

    private static BBrush solidBlack = BBrush.makeSolid(BColor.black);
    private static BBrush solidRed = BBrush.makeSolid(BColor.red);
}
