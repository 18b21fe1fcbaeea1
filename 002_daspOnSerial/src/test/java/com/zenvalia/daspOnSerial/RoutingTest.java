/*
 * Drives the router over a serial line that the serial-line script makes between /dev/COM3 and a
 * device file, while a Recorder captures what the router reports to the UI. The tests share static
 * state and rely on name order: d2 starts the line, d4 opens the station socket and device file
 * that d5 uses, and d6 closes them. The router is started once on a daemon thread, so it runs
 * through every test and never holds the JVM open.
 */
package com.zenvalia.daspOnSerial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The program's router on a socat serial line (/dev/COM3) found through the devcon stand-in; run in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoutingTest {

	/**
	 * This is the far end of the serial line, through which the test reads and writes the device's
	 * side of the traffic.
	 */
	static final String DEVICE = new File("target/dasp-device").getAbsolutePath();
	static final DaspOnSerialTest.Recorder ui = new DaspOnSerialTest.Recorder();
	static Process socat;
	static DatagramSocket station;
	static RandomAccessFile device;

	static void startSerialLine() throws Exception {
		socat = new ProcessBuilder("sh", "../stubs/serial/serial-line", "/dev/COM3", DEVICE).inheritIO().start();
		waitFor(() -> Files.exists(Paths.get(DEVICE)) && Files.exists(Paths.get("/dev/COM3")));
	}

	/**
	 * Polls up to 150 times at 100 ms, about 15 s, then checks once more so that a condition still
	 * false fails the test.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 150 && !done.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(done.getAsBoolean());
	}

	@BeforeClass
	public static void startRouter() throws Exception {
		System.setProperty("user.dir", DaspOnSerialTest.placeDevcon("routing", "")); // stand-in with its defaults: Orion on COM3
		Thread router = new Thread(new DaspOnSerial(ui));
		router.setDaemon(true);
		router.start();
	}

	@AfterClass
	public static void stopSerialLine() {
		if (socat != null)
			socat.destroy();
	}

	@Test
	public void d2DiscoversUntilPortIsThere() throws Exception {
		waitFor(() -> "Discovering connected device...".equals(ui.last()));
		// Waiting 2.5 s with no port shows that the router keeps discovering rather than settling
		// on a port.
		Thread.sleep(2500);
		assertNull(ui.portName);
		assertEquals("Discovering connected device...", ui.last());
		startSerialLine();
		waitFor(() -> "COM3".equals(ui.portName));
		assertEquals("Orion", ui.deviceType);
	}

	@Test
	public void d3ConnectsSerialAndUdp() throws Exception {
		waitFor(() -> "Routing Orion:\nCOM3 <--> UDP port 1876".equals(ui.last()));
		assertTrue(ui.states.containsAll(Arrays.asList("Connectiong to Orion on COM3", "Orion on COM3 to be routed to UDP port 1876")));
		Process stty = new ProcessBuilder("stty", "-F", "/dev/COM3", "-a").start();
		String s = new String(stty.getInputStream().readAllBytes());
		// stty confirms that the router opened COM3 at 115200 baud, 8 data bits, one stop bit and
		// no parity.
		assertTrue(s, s.contains("speed 115200 baud") && s.contains(" cs8") && s.contains("-cstopb") && s.contains("-parenb"));
	}

	@Test(timeout = 10000)
	public void d4DatagramGoesWholeToSerial() throws Exception {
		// Port 0 lets the OS pick a free port; d5 receives the router's datagrams on this same
		// socket.
		station = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		device = new RandomAccessFile(DEVICE, "rw");
		byte[] msg = new byte[700];
		for (int i = 0; i < msg.length; i++)
			msg[i] = (byte) i;
		station.send(new DatagramPacket(msg, msg.length, InetAddress.getLoopbackAddress(), 1876));
		byte[] got = new byte[msg.length];
		// readFully blocks until all 700 bytes arrive, and the 10 s timeout turns a short or split
		// forward into a failure.
		device.readFully(got);
		assertArrayEquals(msg, got);
	}

	@Test
	public void d5SerialComesBackAsSplitDatagrams() throws Exception {
		// Both messages arrive in one serial write; the router has to cut them at the message
		// boundary and send each as its own datagram, first 9 bytes and then 8.
		device.write(DaspOnSerialTest.bytes("0001000560 41010203 0001000660 520909")); // 'A' reply with the next message joined
		station.setSoTimeout(5000);
		DatagramPacket p = new DatagramPacket(new byte[100], 100);
		station.receive(p);
		assertEquals("000100056041010203", DaspOnSerialTest.hex(Arrays.copyOf(p.getData(), p.getLength())));
		// The datagram's source is UDP port 1876, the routed port.
		assertEquals(1876, p.getPort());
		station.receive(p);
		assertEquals("0001000660520909", DaspOnSerialTest.hex(Arrays.copyOf(p.getData(), p.getLength())));
	}

	@Test
	public void d6LostPortGoesBackToDiscovery() throws Exception {
		// Closing the file and killing the script removes the serial line, which the router must
		// notice as a lost port.
		device.close();
		socat.destroy();
		socat.waitFor();
		waitFor(() -> "Discovering connected device...".equals(ui.last()));
		assertNull(ui.portName);
		startSerialLine(); // plugged in again
		waitFor(() -> "Routing Orion:\nCOM3 <--> UDP port 1876".equals(ui.last()));
	}
}
