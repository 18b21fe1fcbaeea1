/*
 * A text value holding a prefix, a list of items and a suffix. It is parsed from and rebuilt into
 * the caret-and-semicolon form described below, and that form is also its binary encoding. A
 * single item with no prefix or suffix is printed as plain text. Equality compares all three
 * parts, and validate checks the printed length against a fieldWidth facet.
 */
package com.zenvalia.ontrolTeltariaOx.datatypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BIValidator;
import javax.baja.util.CannotValidateException;

/*
 * Text made of an optional prefix, a list of items and an optional suffix.
 * String form: "^prefix;item1;item2;...;suffix^" (items separated by ';').
 */
public final class BOxText extends BSimple implements BIValidator
{
    private String prefixValue = "";
    private String suffixValue = "";
    /**
     * The item array is shared, not copied: getItemValues returns it and setItemValues stores the
     * caller's array.
     */
    private String[] itemValues = { "" };

    @Override
    public Type getType() { return TYPE; }

    @Override
    public BObject decode(DataInput decoder) throws IOException 
    {
        return make(decoder.readUTF());
    }

    @Override
    public void encode(DataOutput encoder) throws IOException 
    {
        encoder.writeUTF(encodeToString());
    }

    @Override
    public BObject decodeFromString(String s) throws IOException 
    {
        return make(s);
    }

    @Override
    public String encodeToString() throws IOException 
    {
        return toString(null);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof BOxText)
        {
            BOxText o = (BOxText)obj;
            return  prefixValue.equals(o.prefixValue) &&
                    suffixValue.equals(o.suffixValue) &&
                    Arrays.equals(itemValues, o.itemValues);
        }

        return false;
    }

    public String toString(Context cx)
    {
        if (itemValues == null)
            return "";
        // A single item with no prefix or suffix prints with no separators, so plain text
        // round-trips unchanged.
        if (prefixValue.isEmpty() && suffixValue.isEmpty() && itemValues.length == 1)
            return itemValues[0];
        String s = "";
        if (!prefixValue.isEmpty())
            s = "^" + prefixValue + ";";
        // Each item is followed by a semicolon. Items a and b alone print as a;b;, and make reads
        // that back as the same two items.
        for(String item : itemValues)
            s = s + item + ";";
        if (!suffixValue.isEmpty())
            s = s + suffixValue + "^";
        return s;
    }
    
    private BOxText(String prefixValue, String suffixValue, String[] itemValues)
    {
        this.prefixValue = prefixValue;
        this.suffixValue = suffixValue;
        this.itemValues = itemValues;
    }

    public String getPrefixValue()
    {
        return prefixValue;
    }
 
    public String getSuffixValue()
    {
        return suffixValue;
    }
 
    public String[] getItemValues()
    {
        return itemValues;
    }

    /**
     * An index past the end yields an empty string instead of throwing.
     */
    public String getItemValue(int i)
    {
        if (i < itemValues.length)
            return itemValues[i];
        return "";
    }
    
    public void setItemValues(String[] itemValues)
    {
        this.itemValues = itemValues;
    }
    
    public static BOxText make(String s)
    {
        String prefixValue = "";
        String suffixValue = "";
        // String.split drops trailing empty parts, so an empty string gives one empty item and a
        // trailing semicolon adds nothing.
        String[] parts = s.split(";");
        int itemCount = parts.length;
        int firstItem = 0;
        if (s.startsWith("^"))
        {
            // Example: ^Pre;a;b;Suf^ splits into four parts, giving prefix Pre, items a and b, and
            // suffix Suf.
            prefixValue = parts[0].substring(1);
            itemCount--;
            firstItem = 1;
        }
        if (s.endsWith("^"))
        {
            suffixValue = parts[parts.length - 1];
            suffixValue = suffixValue.substring(0, suffixValue.length() - 1);
            // The prefix and suffix each remove one part from the item count; the items are the
            // parts between them.
            itemCount--;
        }
        String[] items = new String[itemCount];
        System.arraycopy(parts, firstItem, items , 0, itemCount);
        return new BOxText(prefixValue, suffixValue, items);
    }

    public static BOxText make(String prefixValue, String suffixValue, String[] itemValues)
    {
        return new BOxText(prefixValue, suffixValue, itemValues);
    }

    
    @Override
    public void validate(BObject value, Context cx)
        throws CannotValidateException
    {
        BFacets facets = cx.getFacets();
        int fieldWidth = facets.geti("fieldWidth", 0);
        // A missing or zero fieldWidth turns the check off. The context must be non-null because
        // its facets are read first.
        if (fieldWidth > 0 && toString().length() > fieldWidth)
            throw new CannotValidateException("Field length too long");       
    }

    /**
     * Holds one empty item, which prints as an empty string.
     */
    public static final BOxText DEFAULT = new BOxText("", "", new String[]{""});  

    public static final Type TYPE = Sys.loadType(BOxText.class);

}
