package com.zenvalia.sedonanet.ui;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Writer;

import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.ui.text.Position;

/**
 * BTextOutputPane displays a large block of text
 *
 */
@NiagaraType
public class BTextOutputPane extends BTextEditorPane {

	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BTextOutputPane.class);
	
	private boolean autoScroll = false;
	/**
	 * The monitor guards the active buffer and the swap in paint. Appenders only write to a
	 * CharArrayWriter and never touch the text model.
	 */
	private Object monitor = new Object();
	private CharArrayWriter outputA = new CharArrayWriter();
	private CharArrayWriter outputB = new CharArrayWriter();
	private CharArrayWriter output = outputA;
	private TextModelWriter textModelWriter = new TextModelWriter();
	/**
	 * Default limit is 32768 characters. Trimming stops at 95 percent, about 31130.
	 */
	private long maxSize = 32*1024;
	private long currentSize = 0;
	private boolean toEnd = false;	
	private volatile boolean scrollRequested = false;
	private long lastUpdate = 0;
	private AutoScrollThread autoScrollThread = null;

	/**
	 * Constructor: create a text output pane with the given bytes as text
	 */
	public BTextOutputPane(byte[] buf, int off, int len)
	{
		this();
		this.append(buf, off, len);
	}

	/**
	 * Constructor: create a text output pane showing the given error
	 */
	public BTextOutputPane(Throwable err)
	{
		this();
		this.append(err);
	}

	/**
	 * Constructor: create a text output pane with the given text
	 */
	public BTextOutputPane(String text)
	{
		this();
		this.append(text);
	}

	/**
	 * Constructor: create a text output pane of 20 rows and 80 columns
	 */
	public BTextOutputPane()
	{
		this(20, 80);
	}

	/**
	 * Constructor: create a text output pane
	 */
	public BTextOutputPane(int rows, int cols, Throwable err)
	{
		this(rows, cols);
		this.append(err);
	}

	/**
	 * Constructor: create a text output pane
	 */
	public BTextOutputPane(int rows, int cols, String text)
	{
		this(rows, cols);
		this.append(text);
	}

	/**
	 * Constructor: create a text output pane
	 */
	public BTextOutputPane(int rows, int cols)
	{
		super("", rows, cols, false);
	}

	/**
	 * Enable us.	
	 */
	public void started()
		throws Exception
	{
		// kickoff auto scroll
		if (autoScrollThread != null) 
			autoScrollThread.terminate();
		
		// Any earlier scroll thread is told to end first, so each start leaves a single new thread
		// running.
		autoScrollThread = new AutoScrollThread();
		autoScrollThread.start();				
	}
	
	/**
	 * Stop me!
	 */
	public void stopped()
			throws Exception
	{
		super.stopped();

		if (autoScrollThread != null)
			autoScrollThread.terminate();
		
		autoScrollThread = null;
	}
	
	/**
	 * Clear the text out of this output pane.
	 */
	public void clear() {
		setText("");
	}
	
	/**
	 * Sets the text of the pane
	 */
	public void setText(String text)
	{
		synchronized (monitor) 
		{
			super.setText(text);
			// Keeps the size in step with replaced text. The trim check in paint reads the model
			// length again anyway.
			currentSize = text.length();
		}
	}

	/**
	 * Append a Throwable (and its stack trace) to the output 
	 */
	public void append(Throwable err)
	{
		append("\n");
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		err.printStackTrace(new PrintStream(bout));
		append(bout.toString());
	}

	/**
	 * Append some data to the text output stream.
	 */
	public void append(byte[] buf, int off, int len)
	{
		// Bytes are decoded with the platform default charset.
		append(new String(buf, off, len));
	}
	
	/**
	 * Append some data to the text output stream.
	 */
	public void append(String text)
	{
		synchronized (monitor) 
		{
			// Text only reaches the editor model on the next paint, which drains this buffer.
			output.write(text, 0, text.length());		
		}
		repaint();
	}

	/**
	 * Append some text and a new line
	 */
	public void println(String text)
	{
		append(text + '\n');
	}

	/**
	 * Repaint this object to update the view to reflect its model
	 */
	public void paint(Graphics graphics)
	{
		CharArrayWriter pickedUp = null;
		if (output.size() > 0) {
			toEnd = true;
			synchronized (monitor) 
			{
				// Swap buffers under the lock, then copy the picked-up one without holding it. New
				// appends go to the other buffer meanwhile.
				if (output == outputA) {
					// active buffer is A, set B active, and pick up A
					output = outputB;
					pickedUp = outputA;
				} 
				else {
					// active buffer is B, set A active, and pick up B
					output = outputA;
					pickedUp = outputB;
				}
			}
			
			// we picked up one of the buffers
			try
			{			
				// add the buffer to the target
				pickedUp.writeTo(textModelWriter);
				// Emptied so it starts clean when it becomes the active buffer again.
				pickedUp.reset();		

				// if we are too big, remove some lines
				currentSize = this.getEditor().getModel().getTextLength();
				// Whole lines are removed from the top until the length is at or below 95 percent
				// of maxSize. This leaves room before the next trim.
				if (currentSize > maxSize) {
					int line = 0;
					while (currentSize > maxSize * .95) {
						currentSize -= this.getEditor().getModel().getLine(line).getColumnCount();
						line++;
					}

					// remove up to the line we just worked through
					this.getEditor().getModel().remove(new Position(0,0), new Position(line,0));
				}
			}
			catch (Exception ex)
			{
				// tough cookies... couldn't add it to the text model
				System.out.println("*** exception adding/removing data:");
				ex.printStackTrace();
			}
			// Marks when text last reached the model. AutoScrollThread waits for 500 quiet ticks
			// after this.
			lastUpdate = Clock.ticks();
		}
		
		// The scroll thread's request runs here, on the thread that edits the text model.
		if (scrollRequested) {
			scrollRequested = false;
			scrollToEnd();
		}

		// Scrolls once per drain and only when auto scroll is on. toEnd is cleared so later paints
		// leave the view alone.
		if (autoScroll && toEnd) {
			this.getEditor().scrollToVisible(this.getEditor().getModel().getEndPosition());		
			toEnd = false;
		}

		// paint the superclass
		super.paint(graphics);
	}

	/**
	 * Move the caret to the end of the output and repaint.
	 */
	public void scrollToEnd()
	{
		// move caret position to the end of the output
		getEditor().moveCaretPosition(getEditor().getModel().getEndPosition());
		// The actual scroll happens in paint, and only if auto scroll is enabled.
		toEnd = true;
		repaint();
	}

	/**
	 * Set the text size above which the oldest lines are removed.
	 */
	public void setOutputBufferSize(int max) {
		// Takes effect at the next paint that drains new text.
		maxSize = max;
	}
	
	public void setUseAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
	}

	public boolean useAutoScroll() {
		return this.autoScroll;
	}

	/**
	 * AutoScrollThread periodically checks for new text and scrolls the
	 * text to the end when the text has been stable for 500ms.
	 *
	 */
	public class AutoScrollThread extends Thread {
		public AutoScrollThread() {
			super("TextOutputPane:AutoScroll");
		}
		
		private volatile boolean running = true;
		private boolean dirty = true;
		
		/**
		 * Polls every 500 ms. dirty starts true and is set again whenever text arrived within the
		 * last 500 ticks, so paint is asked to scroll once per quiet period.
		 */
		public void run() {
			while (running) {
				if (Clock.ticks() - lastUpdate > 500) {
					if (dirty) {
						// Asks paint to scroll, as the text model is only touched there.
						scrollRequested = true;
						repaint();
						dirty = false;
					}
				}
				else {
					dirty = true;
				}
				
				try {
					// Interrupts are swallowed. The loop ends only through terminate, after at
					// most one more sleep.
					Thread.sleep(500);
				}
				catch (Exception e) {
				}
			}
		}
		
		public void terminate() {
			running = false;
		}
	}
	
	/**
	 * TextModelWriter class writes char data directly to the target's TextModel.
	 */
	private class TextModelWriter extends Writer {
		public TextModelWriter() {}		
		public void close() throws IOException {}
		public void flush() throws IOException {}		
		public void write(char[] cbuf, int off, int len) throws IOException {
			// Each chunk is inserted at the current end position, so chunks keep their order.
			// Called from paint through writeTo.
			getEditor().getModel().insert(getEditor().getModel().getEndPosition(), cbuf, off, len);
		}
	}
}
