// Plain stand-in of the Teltaria toolkit's compiler (converts .sab to .sax and writes a kits image file from a kits list): a compiled kit.
package sedonac.ir;

import teltaria.util.Version;

public class IrKit
{
  public IrKit(String name, int checksum, Version version)
  {
    this.name = name;
    this.checksum = checksum;
    this.version = version;
  }

  public String toString() { return name + " " + version; }

  public final String name;
  public final int checksum;
  public final Version version;
  public IrType[] types = new IrType[0];
}
