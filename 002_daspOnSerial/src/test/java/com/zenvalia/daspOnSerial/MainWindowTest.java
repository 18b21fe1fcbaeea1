/*
 * Runs the program's main method against a devcon setup whose port path does not exist, polls the
 * AWT frames until a visible MainWindow appears, checks its title and 128-pixel icon, then waits
 * for the router thread to post the discovery status. The test is skipped without a display, and
 * the 20 s timeout bounds both polling loops.
 */
package com.zenvalia.daspOnSerial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;

import javax.swing.JTextArea;

import org.junit.Assume;
import org.junit.Test;

public class MainWindowTest {

	@Test(timeout = 20000)
	public void mainOpensWindowAndStartsRouter() throws Exception {
		Assume.assumeFalse("needs a display, e.g. xvfb-run", GraphicsEnvironment.isHeadless());
		System.setProperty("user.dir", DaspOnSerialTest.placeDevcon("d1", "DEVCON_PORT_PATH=/nonexistent")); // no device
		MainWindow.main(new String[0]);
		MainWindow w = null;
		while (w == null) {
			Thread.sleep(100);
			for (Frame f : Frame.getFrames())
				if (f instanceof MainWindow && f.isVisible())
					w = (MainWindow) f;
		}
		assertEquals("DASP On Serial - version 1.0", w.getTitle());
		assertNotNull(w.getIconImage());
		assertEquals(128, w.getIconImage().getWidth(null));
		// The status area is private, so reflection reads it.
		Field f = MainWindow.class.getDeclaredField("statusTextArea");
		f.setAccessible(true);
		JTextArea status = (JTextArea) f.get(w);
		while (!"Discovering connected device...".equals(status.getText())) // set by the router thread
			Thread.sleep(100);
	}
}
