/*
 * Only the String overloads of print and println are redirected to the text pane; other output
 * goes to the byte buffer given to the superclass.
 */
package com.zenvalia.sedonanet.ui.tools;

import com.zenvalia.sedonanet.ui.BTextOutputPane;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class ConsoleStream extends PrintStream
{
  public ConsoleStream(BTextOutputPane textPane)
  {
    super(new ByteArrayOutputStream());
    this.textPane = textPane;
  }

  public void println(String x)
  {
    print(x+"\n");
  }
  
  public void print(String s)
  {
    textPane.append(s);
  }
  
  BTextOutputPane textPane;
}
