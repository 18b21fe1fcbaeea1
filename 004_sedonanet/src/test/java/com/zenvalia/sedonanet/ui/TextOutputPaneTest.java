/*
 * Checks that ConsoleStream text, including a partial print, lands in a BTextOutputPane, and that
 * the pane trims its oldest lines to its buffer size.
 */
package com.zenvalia.sedonanet.ui;

import static org.junit.Assert.*;

import com.zenvalia.sedonanet.ui.tools.ConsoleStream;

import org.junit.Test;

/** The tools' console writes into the output pane, which keeps only its newest lines. */
public class TextOutputPaneTest
{
  @Test public void consoleLinesShowAndOldLinesAreDropped()
  {
    BTextOutputPane pane = new BTextOutputPane();
    ConsoleStream console = new ConsoleStream(pane);
    console.println("Get App");
    console.print("Receive ");
    console.println("app.sab");
    pane.append(new IllegalStateException("boom"));
    // The exception's text comes after an empty line.
    assertTrue(pane.getText(), pane.getText().startsWith("Get App\nReceive app.sab\n\njava.lang.IllegalStateException: boom\n"));

    pane.clear();
    pane.setOutputBufferSize(100);
    // Thirty lines of eight characters make 240, so lines are dropped from the front, whole lines
    // at a time, until the text fits within 100.
    for (int i = 10; i < 40; i++) pane.println("line " + i);
    String text = pane.getText();
    assertTrue(text, text.length() <= 100 && text.startsWith("line ") && text.endsWith("line 39\n"));
  }
}
