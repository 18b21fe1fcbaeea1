/*
 * Edits a BImageFileOx as one text field holding a file name, plus a browse button. Loading shows
 * the value's text and reads the optional width and height facets and the value's isOrion flag.
 * Browsing uses that flag to open the image bank folder and offers only image files whose base
 * names are 3 to 12 characters long. It then checks the picked image's pixel size against the
 * facets and writes its name into the field. Saving splits the field text into a base name and an
 * extension and writes both into the value passed in.
 */
package com.zenvalia.ontrolTeltariaOx.fieldEditors;

import com.zenvalia.ontrolTeltariaOx.datatypes.BImageFileOx;
import com.zenvalia.ontrolTeltariaOx.util.OntOxImageUtil;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.IFileFilter;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.FileUtil;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.file.ExtFileFilter;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.imageio.ImageIO;

@NiagaraType(agent = @AgentOn(types = { "ontrolTeltariaOx:ImageFileOx" }) )
public class BImageFileOxFe extends BWbFieldEditor {

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BImageFileOxFe.class);
    
    public BImageFileOxFe()
    {
        button.setButtonStyle(BButtonStyle.toolBar);

        // Column 0 stretches, so the text field takes the spare width and the button keeps its
        // size.
        BGridPane grid = new BGridPane(2);
        grid.setStretchColumn(0);
        grid.add(null, field);
        grid.add(null, button);
        this.setContent(grid);

        // Typing marks the editor modified, and Enter in the field is passed on as the editor's
        // own actionPerformed.
        this.linkTo("lk0", field, BTextField.textModified, setModified);
        this.linkTo("lk1", field, BTextField.actionPerformed, actionPerformed);

    }
    
    public void setEnabled(boolean v)
    {
        super.setEnabled(v);
        field.setEnabled(v);
        button.setEnabled(v);
    }
    
    // Read-only also disables the button, so the name can be changed neither by typing nor by
    // browsing.
    protected void doSetReadonly(boolean readonly)
    {
        field.setEditable(!readonly);
        button.setEnabled(!readonly);
    }
    
    protected void doLoadValue(BObject v, Context cx)
    {
        BImageFileOx imgFile = (BImageFileOx)v;
        
        field.setText( imgFile.toString() );
        
        BFacets facets = cx.getFacets();
        // A facet that is missing or 0 turns off that size check in Browse.
        width = facets.geti("width", 0);
        height = facets.geti("height", 0);

        isOrion = imgFile.isOrion();
    }

    protected BObject doSaveValue(BObject v, Context cx)
    {
        BImageFileOx imgFile = (BImageFileOx)v;
        String s = field.getText();
        // An empty field clears both parts; the value passed in is changed and returned, not a new
        // one.
        if(s.isEmpty())
        {
            imgFile.setImageFileName("");
            imgFile.setFileExtension("");
        }
        else
        {
            // For example "logo.png" is stored as base "logo" plus its extension.
            imgFile.setImageFileName(FileUtil.getBase(s));
            imgFile.setFileExtension(FileUtil.getExtension(s));
        }
        return imgFile;
    }

    class Browse extends Command
    {
        public Browse(BWidget owner) { super(owner, ""); }

        public BImage getIcon() { return browseIcon; }

        public CommandArtifact doInvoke() throws Exception
        {
            BFileChooser fc = BFileChooser.makeOpen(BImageFileOxFe.this);
            fc.addFilter(new FileLengthFilter(MAX_FILENAME_LENGTH));
            fc.setCurrentDirectory( BFileSystem.INSTANCE.localFileToOrd(OntOxImageUtil.imageBankFolder(isOrion)) );
            BOrd result = fc.show();
            if (result != null)
            {
                // Only the picked file's name is kept and looked up again in the image bank
                // folder; if no file of that name is there, or the dialog is cancelled, the field
                // is cleared.
                String filename = result.resolve().getFilePath().getName();
                File f = new File(OntOxImageUtil.imageBankFolder(isOrion),filename);
                if(f.exists())
                {
                    BufferedImage img = ImageIO.read(f);
                    // With a width facet of 64, a 100 pixel wide image throws here and the field
                    // keeps its old text.
                    if( width > 0 && img.getWidth() != width) {
                        throw new Exception("Image must be "+width+" pixels wide.");
                    }
                    if( height > 0 && img.getHeight() != height) {
                        throw new Exception("Image must be "+height+" pixels high.");
                    }
                    field.setText(filename);
                    return null;
                }
            }
            field.setText("");
            return null;   
        }
    }

    protected class FileLengthFilter implements IFileFilter
    {
        int maxLength;
        public FileLengthFilter(int len) { maxLength = len; }

        public String getDescription(Context cx)
        {
            return "image files with names 3 to " + maxLength + " characters long";
        }

        public boolean accept(BIFile file)
        {
            // Length of the name without its extension: "ab.png" gives 2 and is rejected, while
            // "logo.png" gives 4 and passes if the file is also an image.
            int nameLength = FileUtil.getBase(file.getFileName()).length();
            return ExtFileFilter.images.accept(file) && nameLength>2 && nameLength<=maxLength;
        }
    }

    BTextField field = new BTextField("",60);
    BButton button = new BButton(new Browse(this));
    
    int width, height;
    boolean isOrion;

    static BImage browseIcon = BImage.make("module://icons/x16/open.png");

    // Upper limit on the base name length checked by FileLengthFilter; the extension is not
    // counted.
    static final int MAX_FILENAME_LENGTH = 12;
}
