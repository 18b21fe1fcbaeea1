// Plain stand-in of the Teltaria toolkit's compiler (converts .sab to .sax and writes a kits image file from a kits list): a slot declared by a type.
package sedonac.ir;

public class IrSlot
{
  public IrSlot(IrType parent, String name)
  {
    this.parent = parent;
    this.name = name;
    this.qname = parent.qname + "." + name;
  }

  public boolean isMethod() { return false; }

  public String toString() { return qname; }

  public final IrType parent;
  public final String name;
  public final String qname;
}
