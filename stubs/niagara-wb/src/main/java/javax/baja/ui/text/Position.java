// Plain stand-in for the Niagara host (Workbench): a place in a text model: line and column, from 0.
package javax.baja.ui.text;

public class Position
{
  public Position(int line, int column) { this.line = line; this.column = column; }

  public int getLine() { return line; }
  public int getColumn() { return column; }
  public String toString() { return line + ":" + column; }
  public boolean equals(Object o) { return o instanceof Position && ((Position)o).line == line && ((Position)o).column == column; }
  public int hashCode() { return line * 31 + column; }

  private final int line;
  private final int column;
}
