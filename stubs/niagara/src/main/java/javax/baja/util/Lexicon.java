// Plain stand-in for the Niagara host (not the real API): the lexicon of a module (<module>/lexicon.properties on the class path); a missing key
// reads as the key.
package javax.baja.util;

import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public final class Lexicon
{
  public static Lexicon make(String module) { return cache.computeIfAbsent(module, Lexicon::new); }

  private Lexicon(String module)
  {
    this.module = module;
    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    try (InputStream in = (cl != null ? cl : Lexicon.class.getClassLoader()).getResourceAsStream(module + "/lexicon.properties"))
    {
      if (in != null) props.load(in);
    }
    catch (Exception e) {}
  }

  public String getModuleName() { return module; }
  public String getText(String key) { return props.getProperty(key, key); }
  public String getText(String key, String def) { return props.getProperty(key, def); }
  public String get(String key) { return props.getProperty(key); }

  private final String module;
  private final Properties props = new Properties();
  private static final ConcurrentHashMap<String, Lexicon> cache = new ConcurrentHashMap<>();
}
