// Plain stand-in for the Niagara host (not the real API): an error whose message is a lexicon key (with {0} style arguments).
package javax.baja.sys;

import java.text.MessageFormat;

import javax.baja.util.Lexicon;

public class LocalizableRuntimeException extends BajaRuntimeException
{
  public LocalizableRuntimeException(String lexicon, String key) { this(lexicon, key, null); }

  public LocalizableRuntimeException(String lexicon, String key, Object[] args)
  {
    super(text(lexicon, key, args));
    this.lexicon = lexicon;
    this.key = key;
  }

  private static String text(String lexicon, String key, Object[] args)
  {
    String t = Lexicon.make(lexicon).getText(key);
    return args == null ? t : MessageFormat.format(t, args);
  }

  public String getLexicon() { return lexicon; }
  public String getKey() { return key; }

  private final String lexicon, key;
}
