// Small working replacement for the Teltaria toolkit: a platform manifest (compiler target settings and the native methods its VM implements).
package teltaria.platform;

import java.util.ArrayList;

import teltaria.xml.XElem;

/**
 * Platform XML:
 * <pre>
 * &lt;platformManifest id="ontrol-orion" vendor="ontrol" endian="little" blockSize="4" refSize="4"
 *     debug="false" test="false" armDouble="false"&gt;
 *   &lt;natives&gt; &lt;nativeMethod id="0::0" qname="sys::Sys.ticks"/&gt; ... &lt;/natives&gt;
 * &lt;/platformManifest&gt;
 * </pre>
 */
public class PlatformManifest
{
  public static class NativeMethod
  {
    public NativeMethod(String nativeId, String qname)
    {
      this.nativeId = nativeId;
      this.qname = qname;
    }

    public String toString() { return nativeId + " " + qname; }

    /** "kitId::methodId". */
    public final String nativeId;
    /** "kit::Type.method". */
    public final String qname;
  }

  public void decodeXml(XElem x)
  {
    id = x.get("id");
    vendor = x.get("vendor", "");
    description = x.get("description", "");
    endian = x.get("endian", "little");
    blockSize = Integer.valueOf(x.getInt("blockSize", 4));
    refSize = Integer.valueOf(x.getInt("refSize", 4));
    debug = Boolean.valueOf(x.getb("debug", false));
    test = Boolean.valueOf(x.getb("test", false));
    armDouble = Boolean.valueOf(x.getb("armDouble", false));
    ArrayList<NativeMethod> acc = new ArrayList<NativeMethod>();
    XElem natives = x.elem("natives");
    if (natives != null)
      for (XElem m : natives.elems("nativeMethod"))
        acc.add(new NativeMethod(m.get("id"), m.get("qname")));
    nativeMethods = acc.toArray(new NativeMethod[0]);
  }

  public String toString() { return id; }

  public String id;
  public String vendor;
  public String description;
  public String endian;
  public Integer blockSize;
  public Integer refSize;
  public Boolean debug;
  public Boolean test;
  public Boolean armDouble;
  public NativeMethod[] nativeMethods = new NativeMethod[0];
}
