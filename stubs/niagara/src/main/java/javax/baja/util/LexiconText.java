// Plain stand-in for the Niagara host (not the real API): LexiconText.
/*
 * A key of a module lexicon (<module>/lexicon.properties on the class path); the key itself when
 * missing.
 */
package javax.baja.util;

import java.io.InputStream;
import java.util.Properties;

public final class LexiconText
{
  private LexiconText(String module, String key) { this.module = module; this.key = key; }
  public static LexiconText make(String module, String key) { return new LexiconText(module, key); }

  public String getModule() { return module; }
  public String getKey() { return key; }

  public String getText()
  {
    Properties p = new Properties();
    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    try (InputStream in = (cl != null ? cl : LexiconText.class.getClassLoader()).getResourceAsStream(module + "/lexicon.properties"))
    {
      if (in != null) p.load(in);
    }
    catch (Exception e) {}
    return p.getProperty(key, key);
  }

  public String toString() { return getText(); }

  private final String module, key;
}
