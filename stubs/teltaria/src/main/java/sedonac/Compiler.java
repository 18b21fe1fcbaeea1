// Plain stand-in of the Teltaria toolkit's compiler (converts .sab to .sax and writes a kits image file from a kits list).
package sedonac;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import sedonac.ir.IrKit;
import sedonac.ir.IrMethod;
import sedonac.ir.IrSlot;
import sedonac.ir.IrType;
import sedonac.namespace.NativeId;
import teltaria.Buf;
import teltaria.Depend;
import teltaria.kit.KitDb;
import teltaria.kit.KitFile;
import teltaria.manifest.KitManifest;
import teltaria.offline.OfflineApp;
import teltaria.util.FileUtil;
import teltaria.xml.XElem;
import teltaria.xml.XParser;

/**
 * compile(x.sab): writes x.sax (app XML with kit checksums) into outDir.
 * compile(kits.xml): reads &lt;teltariaCode endian blockSize refSize debug test armDouble main&gt;
 * with &lt;depend on="kit version="/&gt; children, picks each kit file from the teltaria home, checks
 * that the kits' own depends are met by the chosen kits, fills kits (types, slots and native
 * methods from each kit's manifest: &lt;native name="m" id="kitId::methodId"/&gt; inside &lt;type&gt;)
 * and writes kits.scode into outDir.
 * outDir defaults to the input's folder. Errors are printed (no output file is left); nothing is
 * thrown.
 *
 * kits.scode image (big-endian): "TSCD", u1 format 1, str endian, u1 blockSize, u1 refSize,
 * u1 flags (1 debug, 2 test, 4 armDouble), str main, u1 kit count, per kit: str name,
 * i4 checksum, str version. Strings are null-terminated.
 */
public class Compiler
{
  public void compile(File input)
  {
    File dir = outDir != null ? outDir : input.getAbsoluteFile().getParentFile();
    String name = input.getName();
    File out = null;
    try
    {
      if (name.endsWith(".sab"))
      {
        out = new File(dir, FileUtil.getBase(name) + ".sax");
        out.delete();
        OfflineApp app = OfflineApp.decodeApp(input);
        dir.mkdirs();
        app.encodeAppXml(out, false);
        System.out.println("sedonac: wrote " + out);
      }
      else if (name.endsWith(".xml"))
      {
        out = new File(dir, "kits.scode");
        out.delete();
        Buf image = compileKits(XParser.make(input).parse());
        dir.mkdirs();
        try (OutputStream os = new FileOutputStream(out))
        {
          image.writeTo(os);
        }
        System.out.println("sedonac: wrote " + out + " (" + kits.length + " kits)");
      }
      else
        throw new Exception("don't know how to compile " + input);
    }
    catch (Exception e)
    {
      System.err.println("sedonac: error: " + e.getMessage());
      if (out != null) out.delete();
    }
  }

  private Buf compileKits(XElem root) throws Exception
  {
    if (!root.name().equals("teltariaCode")) throw new Exception("expected <teltariaCode> in " + root);
    ArrayList<IrKit> irKits = new ArrayList<IrKit>();
    ArrayList<KitManifest> manifests = new ArrayList<KitManifest>();
    for (XElem d : root.elems("depend"))
    {
      Depend depend = Depend.parse(d.get("on"));
      for (KitManifest m : manifests)
        if (m.name.equals(depend.name())) throw new Exception("kit " + depend.name() + " listed twice");
      KitFile kf = KitDb.matchBest(depend);
      if (kf == null) throw new Exception("no kit file matches '" + depend + "' in " + KitDb.dir());
      KitManifest m = kf.readManifest();
      manifests.add(m);
      irKits.add(toIr(m));
    }
    for (KitManifest m : manifests)
      for (Depend need : m.depends)
      {
        boolean met = false;
        for (KitManifest x : manifests)
          if (x.name.equals(need.name()) && need.match(x.version, x.checksum)) met = true;
        if (!met) throw new Exception("kit " + m.name + " " + m.version + " requires " + need);
      }
    kits = irKits.toArray(new IrKit[0]);

    Buf b = new Buf(256);
    b.write(new byte[] { 'T', 'S', 'C', 'D' }, 0, 4);
    b.u1(1);
    b.str(root.get("endian", "little"));
    b.u1(root.getInt("blockSize", 4));
    b.u1(root.getInt("refSize", 4));
    b.u1((root.getb("debug", false) ? 1 : 0) | (root.getb("test", false) ? 2 : 0) | (root.getb("armDouble", false) ? 4 : 0));
    b.str(root.get("main", "sys::Sys.main"));
    b.u1(kits.length);
    for (IrKit k : kits) b.str(k.name).i4(k.checksum).str(k.version.toString());
    return b;
  }

  private static IrKit toIr(KitManifest m)
  {
    IrKit k = new IrKit(m.name, m.checksum, m.version);
    k.types = new IrType[m.typeElems.length];
    for (int i = 0; i < k.types.length; i++)
    {
      XElem te = m.typeElems[i];
      IrType t = new IrType(k, te.get("name"));
      ArrayList<IrSlot> declared = new ArrayList<IrSlot>();
      for (XElem x : te.elems())
      {
        if (x.name().equals("slot")) declared.add(new IrSlot(t, x.get("name")));
        else if (x.name().equals("native")) declared.add(new IrMethod(t, x.get("name"), NativeId.parse(x.get("id"))));
      }
      t.declared = declared.toArray(new IrSlot[0]);
      k.types[i] = t;
    }
    return k;
  }

  /** Folder for output files; null means the input file's folder. */
  public File outDir;
  /** Kits of the last kits list compiled. */
  public IrKit[] kits = new IrKit[0];
}
