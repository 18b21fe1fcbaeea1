// Plain stand-in of the Teltaria toolkit's compiler (converts .sab to .sax and writes a kits image file from a kits list): a method; in this stand-in only native methods are methods, and a native method's code is one call-native op on itself.
package sedonac.ir;

import sedonac.namespace.NativeId;

public class IrMethod extends IrSlot
{
  public IrMethod(IrType parent, String name, NativeId nativeId)
  {
    super(parent, name);
    this.nativeId = nativeId;
    this.code = nativeId == null ? null : new IrOp[] { new IrOp(IrOp.CALL_NATIVE, qname, this) };
  }

  public boolean isMethod() { return true; }

  public boolean isNative() { return nativeId != null; }

  /** Null for a method without code. */
  public IrOp[] code;
  public final NativeId nativeId;
}
