// Plain stand-in for the Niagara host (not the real API): what an ord resolved to: an object, or
// a property (of a simple value) in its parent.
package javax.baja.naming;

import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;

public class OrdTarget
{
  public static OrdTarget make(BObject target) { return new OrdTarget(null, target, null, null); }
  public static OrdTarget make(BOrd ord, BObject target) { return new OrdTarget(ord, target, null, null); }
  public static OrdTarget make(BOrd ord, BComplex parent, Property property) { return new OrdTarget(ord, parent.get(property), parent, property); }

  private OrdTarget(BOrd ord, BObject target, BComplex parent, Property prop)
  {
    this.ord = ord; this.target = target; this.parent = parent; this.prop = prop;
  }

  public BObject get() { return target; }
  public BOrd getOrd() { return ord; }

  /** The complex holding the target (for a property target), else the target's parent. */
  public BComplex getParent() { return parent != null ? parent : target instanceof BComplex ? ((BComplex)target).getParent() : null; }
  public Property getPropertyInParent() { return prop != null ? prop : target instanceof BComplex ? ((BComplex)target).getPropertyInParent() : null; }

  /** The path of a file target, else null. */
  public FilePath getFilePath() { return target instanceof BIFile ? ((BIFile)target).getFilePath() : null; }
  public String toString() { return String.valueOf(ord != null ? ord : target); }

  private final BOrd ord;
  private final BObject target;
  private final BComplex parent;
  private final Property prop;
}
