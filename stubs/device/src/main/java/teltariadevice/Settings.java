// Plain stand-in of a Teltaria controller: the device stand-in's settings (system properties, overridden by --name value arguments).
package teltariadevice;

import java.io.File;
import java.util.Properties;

/**
 * Each setting is the system property teltaria.device.NAME, or the argument --NAME value (the
 * argument wins). teltaria.home (kit manifests) is the toolkit's own setting.
 */
final class Settings
{
  static final String USAGE =
      "usage: TeltariaDevice [--app file.sax|file.sab] [--host 127.0.0.1] [--port 1876]\n"
    + "                      [--platformId ontrol-orion] [--files folder] [--serial /tmp/dasp-device]\n"
    + "                      [--serialGap 10] [--console true] [--trace false]\n"
    + "  each --name value may also be given as -Dteltaria.device.name=value; kits come from -Dteltaria.home";

  Settings(String[] args)
  {
    Properties p = new Properties();
    for (String k : System.getProperties().stringPropertyNames())
      if (k.startsWith("teltaria.device.")) p.setProperty(k.substring("teltaria.device.".length()), System.getProperty(k));
    for (int i = 0; i < args.length; i++)
    {
      String a = args[i];
      if (!a.startsWith("--") || i + 1 >= args.length) throw new IllegalArgumentException("bad argument '" + a + "'\n" + USAGE);
      p.setProperty(a.substring(2), args[++i]);
    }
    for (String k : p.stringPropertyNames())
      if (!KNOWN.contains("," + k + ","))
        throw new IllegalArgumentException("unknown setting '" + k + "'\n" + USAGE);
    app = p.getProperty("app");
    host = p.getProperty("host", "127.0.0.1");
    port = Integer.parseInt(p.getProperty("port", "1876"));
    platformId = p.getProperty("platformId", "ontrol-orion");
    serial = p.getProperty("serial");
    serialGap = Long.parseLong(p.getProperty("serialGap", "10"));
    console = Boolean.parseBoolean(p.getProperty("console", "true"));
    trace = Boolean.parseBoolean(p.getProperty("trace", "false"));
    String f = p.getProperty("files");
    files = f != null ? new File(f) : new File(System.getProperty("java.io.tmpdir"),
      "teltaria-device-" + (serial != null ? "serial" : host + "-" + port));
  }

  /** The sample app stubs/apps/app.sax, found walking up from user.dir; null when none. */
  static File sampleApp()
  {
    for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile())
    {
      File f = new File(d, "stubs" + File.separator + "apps" + File.separator + "app.sax");
      if (f.isFile()) return f;
    }
    return null;
  }

  private static final String KNOWN = ",app,host,port,platformId,files,serial,serialGap,console,trace,";

  final String app;
  final String host;
  final int port;
  final String platformId;
  final File files;
  final String serial;
  final long serialGap;
  final boolean console;
  final boolean trace;
}
