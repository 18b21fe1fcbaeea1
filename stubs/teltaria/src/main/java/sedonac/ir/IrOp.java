// Plain stand-in of the Teltaria toolkit's compiler (converts .sab to .sax and writes a kits image file from a kits list): one op of a method's code.
package sedonac.ir;

public class IrOp
{
  /** Native call opcodes (value returned, wide, void). */
  public static final int CALL_NATIVE = 223;
  public static final int CALL_NATIVE_WIDE = 224;
  public static final int CALL_NATIVE_VOID = 225;

  public IrOp(int opcode, String arg, IrMethod method)
  {
    this.opcode = opcode;
    this.arg = arg;
    this.method = method;
  }

  /** The method a call op refers to. */
  public IrMethod argToMethod() { return method; }

  public String toString() { return opcode + " " + arg; }

  public final int opcode;
  /** For calls: qname of the called method. */
  public final String arg;
  private final IrMethod method;
}
