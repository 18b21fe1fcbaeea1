// Plain stand-in for the Niagara host (Workbench): an image named by an ord. module://m/path is
// read from the class path folder m; a file ord or path from that file. The image is read with
// javax.imageio on first use, so its width, height and pixels are known; a missing or unreadable
// image has size 0.
package javax.baja.gx;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.baja.naming.BOrd;
import javax.baja.sys.BIcon;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.imageio.ImageIO;

public final class BImage extends BSimple
{
  public static final BImage NULL = new BImage("");
  public static final BImage DEFAULT = NULL;

  public static final Type TYPE = Sys.loadType(BImage.class);
  public Type getType() { return TYPE; }

  public static BImage make(String ord) { return ord == null || ord.isEmpty() || ord.equals("null") ? NULL : new BImage(ord); }
  public static BImage make(BOrd ord) { return ord == null || ord.isNull() ? NULL : make(ord.toString()); }
  public static BImage make(BIcon icon) { return icon == null ? NULL : make(icon.getImageOrd()); }
  public static BImage make(File file) { return file == null ? NULL : make(file.getAbsolutePath()); }

  private BImage(String ord) { this.ord = ord; }

  public boolean isNull() { return ord.isEmpty(); }
  public String getOrd() { return ord; }

  public double getWidth() { BufferedImage i = image(); return i == null ? 0 : i.getWidth(); }
  public double getHeight() { BufferedImage i = image(); return i == null ? 0 : i.getHeight(); }
  public boolean isLoaded() { return image() != null; }

  /** The pixels as ARGB, or null when the image could not be read. */
  public BufferedImage getBufferedImage() { return image(); }

  private synchronized BufferedImage image()
  {
    if (loaded) return img;
    loaded = true;
    try
    {
      if (ord.startsWith("module://"))
      {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = BImage.class.getClassLoader();
        URL url = cl.getResource(ord.substring("module://".length()));
        if (url != null) try (InputStream in = url.openStream()) { img = ImageIO.read(in); }
      }
      else
      {
        File f = localFile(ord);
        if (f != null && f.isFile()) img = ImageIO.read(f);
      }
    }
    catch (Exception e)
    {
      img = null;
    }
    return img;
  }

  /** A local file from a path or a file ord such as "local:|file:/a/b.png" or "file:/a/b.png". */
  static File localFile(String ord)
  {
    String s = ord;
    int i = s.lastIndexOf("file:");
    if (i >= 0) s = s.substring(i + 5);
    if (s.startsWith("^")) s = new File(Sys.getStationHome(), s.substring(1)).getPath();
    if (s.startsWith("//")) s = s.substring(1);
    if (s.matches("/[A-Za-z]:/.*")) s = s.substring(1);
    return s.isEmpty() ? null : new File(s);
  }

  public String toString() { return ord; }
  public boolean equals(Object o) { return o instanceof BImage && ((BImage)o).ord.equals(ord); }
  public int hashCode() { return ord.hashCode(); }

  private final String ord;
  private transient boolean loaded;
  private transient BufferedImage img;
}
