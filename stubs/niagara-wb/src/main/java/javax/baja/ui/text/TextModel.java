// Plain stand-in for the Niagara host (Workbench): the text of an editor, addressed by line and column.
package javax.baja.ui.text;

public class TextModel
{
  public synchronized String getText() { return text.toString(); }
  public synchronized void setText(String s) { text.setLength(0); if (s != null) text.append(s); }
  public synchronized int getTextLength() { return text.length(); }

  public synchronized int getLineCount()
  {
    int n = 1;
    for (int i = 0; i < text.length(); i++) if (text.charAt(i) == '\n') n++;
    return n;
  }

  public synchronized Line getLine(int line)
  {
    int start = offset(new Position(line, 0));
    int end = text.indexOf("\n", start);
    return new Line(text.substring(start, end < 0 ? text.length() : end));
  }

  public synchronized Position getEndPosition()
  {
    int line = 0, col = 0;
    for (int i = 0; i < text.length(); i++)
    {
      if (text.charAt(i) == '\n') { line++; col = 0; }
      else col++;
    }
    return new Position(line, col);
  }

  public synchronized void insert(Position pos, char[] chars, int off, int len)
  {
    text.insert(offset(pos), chars, off, len);
  }

  public synchronized void insert(Position pos, String s) { text.insert(offset(pos), s); }

  public synchronized void remove(Position start, Position end)
  {
    int a = offset(start), b = offset(end);
    if (b > a) text.delete(a, b);
  }

  /** The character offset of a position (clipped to the text). */
  public synchronized int offset(Position pos)
  {
    int line = 0, i = 0;
    while (line < pos.getLine() && i < text.length())
    {
      if (text.charAt(i) == '\n') line++;
      i++;
    }
    if (line < pos.getLine()) return text.length();
    int end = text.indexOf("\n", i);
    if (end < 0) end = text.length();
    return Math.min(i + Math.max(0, pos.getColumn()), end);
  }

  private final StringBuilder text = new StringBuilder();
}
