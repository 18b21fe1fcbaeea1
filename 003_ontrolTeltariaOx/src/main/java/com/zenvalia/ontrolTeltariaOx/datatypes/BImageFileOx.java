/*
 * A struct that names an image in the image bank by its base name and extension, and resolves it
 * to a local file, an ord or a BImage. Each lookup joins the bank folder from OntOxImageUtil,
 * chosen by the Orion flag, with name plus extension. It yields null or BImage.NULL when the name
 * is empty or the file is absent. Numbered variants are found by replacing the name's trailing
 * digits with an index. imageCommit converts a non-PNG file to PNG and then updates the extension.
 */
package com.zenvalia.ontrolTeltariaOx.datatypes;

import com.zenvalia.ontrolTeltariaOx.editor.BOxEditor;
import com.zenvalia.ontrolTeltariaOx.util.OntOxImageUtil;
import com.zenvalia.ontrolTeltariaOx.widgets.BOxWidget;

import java.io.File;
import java.io.IOException;

import javax.baja.file.BFileSystem;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import teltaria.util.FileUtil;

public class BImageFileOx extends BStruct
{
    public static final Property imageFileName = newProperty(0, "", null);
    public String getImageFileName(){return getString(imageFileName);}
    public void setImageFileName(String v){setString(imageFileName, v, null);}

    /**
     * The declared default is the text null, but both constructors overwrite it with an empty
     * string.
     */
    public static final Property fileExtension = newProperty(0, "null", null);
    public String getFileExtension(){return getString(fileExtension);}
    public void setFileExtension(String v){setString(fileExtension, v, null);}
    
    public Type getType(){return TYPE;}
    public static final Type TYPE = Sys.loadType(BImageFileOx.class);

    /**
     * Leaves the Orion flag unset, so the first isOrion call takes it from the parent widget's
     * editor.
     */
    public BImageFileOx()
    {
        setImageFileName("");
        setFileExtension("");
    }
    
    private BImageFileOx(String name, String ext, boolean isOrion)
    {
        setImageFileName(name);
        setFileExtension(ext);
        this.isOrion = BBoolean.make(isOrion);
    }

    @Override
    public String toString(Context context)
    {
        // The dot is added only when both parts are non-empty, so a name with no extension prints
        // alone; pump and png give pump.png.
        String s = getImageFileName();
        if (!s.isEmpty() && !getFileExtension().isEmpty())
            s += "." + getFileExtension();
        return s;
    }
    
    public boolean isNull()
    {
        return getImageFileName().isEmpty();
    }    
    
    public static BImageFileOx make(String name, String ext, boolean isOrion)
    {
        return new BImageFileOx(name, ext, isOrion);
    }

    public static BImageFileOx make(String filename, boolean isOrion)
    {
        return new BImageFileOx(FileUtil.getBase(filename), FileUtil.getExtension(filename), isOrion);
    }

    public static BImageFileOx makeNull(boolean isOrion)
    {
        return new BImageFileOx("", "", isOrion);
    }


    public File getFile()
    {
        return getFile(isOrion());
    }

    public File getFile(boolean isOrion)
    {
        if (!isNull())
        {
            // Uses the flag passed in rather than the cached one, so callers can look in either
            // bank.
            File f = new File(OntOxImageUtil.imageBankFolder(isOrion), getImageFileName() + "." + getFileExtension());
            if (f.exists())
                return f;
        }
        return null;
    }

    public File getFile(int index)
    {
        // Goes on only when the unnumbered base file exists in the bank, since getOrd returns null
        // otherwise.
        BOrd ord = getOrd();
        if (ord != null)
        {
            String filename = getImageFileName();
            String ext = getFileExtension();
            // strip the trailing index digits from the base name
            while (!filename.isEmpty() && Character.isDigit(filename.charAt(filename.length() - 1)))
                filename = filename.substring(0, filename.length() - 1);
            // Example: base name pump3 with index 1 becomes pump1 with the same extension, looked
            // up in the bank.
            File f = new File(OntOxImageUtil.imageBankFolder(isOrion()), filename + index + "." + ext);
            if (f.exists())
                return f;
        }
        return null;
    }

    public File[] getImageFiles(int maxIndex)
    {
        // The check is by identity, so only the shared NULL constant is rejected. An equal empty
        // instance still builds the array, and every slot is null because no file resolves.
        if (this != BImageFileOx.NULL && maxIndex >= 0)
        {
            // Slot i holds the file for index i, index 0 included, so the array has maxIndex + 1
            // entries.
            File[] fs = new File[maxIndex + 1];
            for (int i = 0; i <= maxIndex; i++) 
            {
                fs[i] = getFile(i);
            }
            return fs;
        }
        return new File[]{};
    }
    
    
    public BOrd getOrd()
    {
        File f = getFile();
        if (f != null && f.exists())
            return BFileSystem.INSTANCE.localFileToOrd(f);
        else
            return null;
    }
    
    public BImage getImage()
    {
        BOrd ord = getOrd();
        if (ord == null)
            return BImage.NULL;
        return BImage.make(ord);
    }

    public BImage getImage(boolean isOrion)
    {
        File f = getFile(isOrion);
        if (f == null)
            return BImage.NULL;
        return BImage.make(BFileSystem.INSTANCE.localFileToOrd(f));
    }
    
    public BImage getImage(int index)
    {
        File f = getFile(index);
        if (f != null)
            return BImage.make(BFileSystem.INSTANCE.localFileToOrd(f));
        return BImage.NULL;
    }
    
    public BImage[] getImages(int maxIndex)
    {
        // Slots for missing files hold BImage.NULL rather than null.
        BImage[] imgs = new BImage[maxIndex + 1];
        for(int i=0;i<=maxIndex; i++)
            imgs[i] = getImage(i);
        return imgs;
    }
    
    public BString imageCommit()
    {
        // Extensions already equal to png in any letter case are skipped. The conversion works on
        // the file in the bank for the current Orion flag.
        if (!isNull() && ! getFileExtension().equalsIgnoreCase("png"))
        {
            try
            {
                File pngFile = OntOxImageUtil.convertToPng(getFile(), isOrion());
                // The extension changes only if conversion returned a file. After a null result or
                // an IOException, the struct still names the original image.
                if (pngFile != null)
                    setFileExtension("png");
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        return BString.make(getImageFileName());
    }

    /**
     * imageCommit on the editor's screen, also for images 1 to maxIndex of a numbered set
     * (getFile(int)). An image with no file in the bank is left as it is. Returns the base name.
     */
    public BString ensurePng(BOxEditor editor, int maxIndex)
    {
        // Overwrites the cached flag with the editor's, so every lookup below uses that editor's
        // bank.
        isOrion = BBoolean.make(editor.isOrion());
        for (int i = 1; i <= maxIndex; i++)
            if (getFile(i) != null)
                make(getFile(i).getName(), isOrion()).imageCommit();
        // When the base file is absent, conversion is skipped and the stored name is returned as
        // it is.
        return getFile() == null ? BString.make(getImageFileName()) : imageCommit();
    }
    
    public boolean isOrion()
    {
        if (isOrion == null)
        {
            // Requires the parent component to be a BOxWidget. The result is cached, so the parent
            // is consulted only once.
            BOxWidget w = (BOxWidget)getParentComponent();
            isOrion = BBoolean.make(w.getEditor().isOrion());
        }
        return isOrion.getBoolean();
    }
    
    private BBoolean isOrion = null;

    /**
     * A shared empty value, which getImageFiles tests for by identity.
     */
    public static final BImageFileOx NULL = new BImageFileOx("", "", false);
}
