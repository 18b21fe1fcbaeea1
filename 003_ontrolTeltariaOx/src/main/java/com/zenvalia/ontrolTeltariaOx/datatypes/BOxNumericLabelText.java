/*
 * Label text for a numeric display, made of a prefix, an optional placeholder %.Nf with a
 * one-digit precision, and a suffix. make(String, int) parses that pattern and toString rebuilds
 * it. The rebuilt pattern is also the string and binary encoding. For painting, doubled percent
 * signs in the prefix and suffix are collapsed, and the number is formatted to the stored
 * precision. maxLen caps the pattern length in validate; a value of zero or less turns the check
 * off.
 */
package com.zenvalia.ontrolTeltariaOx.datatypes;

import com.zenvalia.ontrolTeltariaOx.util.OxUtil;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.DecimalFormat;

import javax.baja.sys.BBlob;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BIValidator;
import javax.baja.util.CannotValidateException;

public final class BOxNumericLabelText extends BSimple implements BIValidator
{
    // Constructor
    private BOxNumericLabelText(String prefix, int precision, String suffix, boolean showValue, int maxLen)
    {
      this.prefix = prefix;
      this.precision = precision;
      this.suffix = suffix;
      this.showValue = showValue;
      this.maxLen = maxLen;
    }

    @Override
    public Type getType() { return TYPE; }

    @Override
    public int hashCode()
    {
      return toString(null).hashCode();
    }
    
    @Override
    public void encode(DataOutput out) throws IOException { out.writeUTF(encodeToString()); }

    @Override
    public BObject decode(DataInput in) throws IOException { return decodeFromString(in.readUTF()); }

    @Override
    public String encodeToString() throws IOException { return toString(null); }

    /**
     * Decoded values always get maxLen 0, so validate performs no length check on them.
     */
    @Override
    public BObject decodeFromString(String s) throws IOException { return make(s, 0); }
  
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof BOxNumericLabelText)
        {
            BOxNumericLabelText o = (BOxNumericLabelText)obj;
            // maxLen is not compared, which matches hashCode, because the text it hashes leaves
            // maxLen out as well.
            return  prefix.equals(o.prefix) &&
                    suffix.equals(o.suffix) &&
                    precision == o.precision &&
                    showValue == o.showValue;
        }

        return false;
    }

    @Override
    public String toString(Context context)
    {
        if (isNull())
            return "null";
        String s = prefix;
        // Example: prefix T=, precision 1 and suffix degC rebuild as T=%.1fdegC.
        if (showValue)
            s = s + "%." + precision + "f";
        s = s + suffix;
        return s;
    }
    
    @Override
    public void validate(BObject obj, Context cx) throws CannotValidateException
    {
        if (maxLen > 0)
        {
            // Measures the pattern, placeholder included, not the painted text.
            if (toString(null).length() > maxLen)
                throw new CannotValidateException("Text can't be longer than " + maxLen + " characters");
        }
    }
    
    public static BOxNumericLabelText make(String prefix, int precision, String suffix, boolean showValue, int maxLen)
    {
        return new BOxNumericLabelText(prefix, precision, suffix, showValue, maxLen);
    }
    
    /**
     * "null" yields the NULL constant. Only the first "%." is considered.
     */
    public static BOxNumericLabelText make(String s, int maxLen)
    {
        if (s.equals("null"))
            return NULL;
        String suff = "";
        String pref = "";
        int prec = 0;
        boolean showVal = false;
        int placeholderPos = s.indexOf("%.");
        // Needs at least four characters from the start of the placeholder, room for the percent
        // sign, dot, digit and f.
        if (placeholderPos >= 0 && placeholderPos <= s.length() - 4)
        {
            // Only a single-digit precision is recognised. For %.10f the character after the 1 is
            // 0, not f, so the whole text becomes the prefix and no value is shown.
            int digit = s.charAt(placeholderPos + 2) - '0';
            if (digit >= 0 && digit <= 9 && s.charAt(placeholderPos + 3) == 'f')
            {
                showVal = true;
                prec = digit;
                pref = s.substring(0, placeholderPos);
                // Example: T=%.2fdegC gives prefix T=, precision 2, suffix degC, with showValue
                // true.
                if (s.length() > placeholderPos + 4)
                    suff = s.substring(placeholderPos + 4);
            }
            else
            {
                pref = s;
            }
        }
        else
        {
            pref = s;
        }
        return make(pref, prec, suff, showVal, maxLen);     
    } 
    
    public static BOxNumericLabelText make(BSoxVirtualComponent comp, String propName)
    {
        Property p = comp.getProperty(propName);
        BBlob val = (BBlob)comp.get(p);
        String s = OxUtil.blobToString(val);
        // The length limit is one less than the property's max facet. A missing facet defaults to
        // 1, which gives 0 and turns validation off.
        int maxLen = p.getFacets().geti("max", 1) - 1;
        return make(s, maxLen);
    }
    
    public String getPrefix()
    {
        return prefix;
    }
    
    public String getSuffix()
    {
        return suffix;
    }
    
    public int getPrecision()
    {
        return precision;
    }
    
    public boolean getShowValue()
    {
        return showValue;
    }
    
    public int getMaxLen()
    {
        return maxLen;
    }
    
    public String getPrefixForPaint()
    {
        // Collapses %% to a single percent sign, the printf escape for a literal percent in the
        // pattern.
        return prefix.replaceAll("%%", "%");
    }
  
    public String getSuffixForPaint()
    {
        return suffix.replaceAll("%%", "%");
    }

    public String numberFormat(double d)
    {
        int prec = getPrecision();
        // Uses the default locale, so grouping and decimal symbols follow it. Fraction digits are
        // fixed at the precision, so 3.14159 with precision 2 gives 3.14.
        DecimalFormat decimalFormat=new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(prec);
        decimalFormat.setMinimumFractionDigits(prec);
        return decimalFormat.format(d);  
    }    
        
    public String getPaintValueString(double d)
    {
        // Returns an empty string when the value is hidden, so callers can always join prefix,
        // value and suffix.
        return showValue ? numberFormat(d) : "";
    }    
    
    
    private String prefix;
    private String suffix;
    private int precision;
    private int maxLen;
    private boolean showValue;
    
    public static final BOxNumericLabelText DEFAULT   = new BOxNumericLabelText("", 1, "", true, 0);
    public static final BOxNumericLabelText NOSHOW    = new BOxNumericLabelText("", 1, "", false, 0);
    public static final BOxNumericLabelText NULL      = new BOxNumericLabelText("null", 1, "", false, 0);
    public static final Type              TYPE = Sys.loadType(BOxNumericLabelText.class);
  
}
