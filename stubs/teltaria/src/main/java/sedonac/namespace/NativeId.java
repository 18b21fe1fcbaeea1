// Plain stand-in of the Teltaria toolkit's compiler (converts .sab to .sax and writes a kits image file from a kits list): native method id "kitId::methodId".
package sedonac.namespace;

public class NativeId
{
  /** Parses "kitId::methodId". */
  public static NativeId parse(String s)
  {
    int i = s.indexOf("::");
    if (i < 0) throw new IllegalArgumentException("native id is not kitId::methodId: " + s);
    return new NativeId(Integer.parseInt(s.substring(0, i).trim()), Integer.parseInt(s.substring(i + 2).trim()));
  }

  public NativeId(int kitId, int methodId)
  {
    this.kitId = kitId;
    this.methodId = methodId;
  }

  public String toString() { return kitId + "::" + methodId; }

  public final int kitId;
  public final int methodId;
}
