// Plain stand-in of the Teltaria toolkit's compiler (converts .sab to .sax and writes a kits image file from a kits list): a type of a kit.
package sedonac.ir;

public class IrType
{
  public IrType(IrKit kit, String name)
  {
    this.kit = kit;
    this.name = name;
    this.qname = kit.name + "::" + name;
  }

  public String toString() { return qname; }

  public final IrKit kit;
  public final String name;
  public final String qname;
  /** Slots and methods this type declares. */
  public IrSlot[] declared = new IrSlot[0];
}
