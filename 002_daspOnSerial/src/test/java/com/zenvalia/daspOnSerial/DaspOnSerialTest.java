/*
 * Tests DaspMsg.decode and how DaspOnSerial cuts serial input into UDP datagrams, using Splitter
 * to record each datagram as hex instead of sending it. Header fields, fixed-length replies, error
 * and kit replies, and a following message of the same session decide where input is cut. Port
 * discovery runs a devcon script placed under a temporary user.dir.
 */
package com.zenvalia.daspOnSerial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class DaspOnSerialTest {

	/** Records what the program tells its window. */
	static class Recorder implements IDaspOnSerialInterface {
		/**
		 * A thread-safe list and volatile fields, so the test sees values written from other
		 * threads.
		 */
		final List<String> states = new CopyOnWriteArrayList<>();
		volatile String portName, deviceType;
		public void setState(String state) { states.add(state); }
		public void setPortName(String portName) { this.portName = portName; }
		public void setDeviceType(String deviceType) { this.deviceType = deviceType; }
		/**
		 * Returns null when no state has been recorded.
		 */
		String last() { return states.isEmpty() ? null : states.get(states.size() - 1); }
	}

	/** Keeps what processSerialIncoming would send on UDP. */
	static class Splitter extends DaspOnSerial {
		final List<String> sent = new ArrayList<>();
		/**
		 * There is no window interface. sendOnUdp is overridden so datagrams are kept as hex of
		 * their first len bytes and none reach the network.
		 */
		Splitter() { super(null); }
		@Override void sendOnUdp(byte[] buf, int len) { sent.add(hex(Arrays.copyOf(buf, len))); }
	}

	/** Places the devcon stand-in where the program looks ("<user.dir>\lib\devcon.exe") with the given settings; returns that user.dir. */
	static String placeDevcon(String name, String settings) throws Exception {
		File dir = new File("target", name).getAbsoluteFile();
		// Where the separator is a slash, the backslashes become part of a single file name inside
		// target. That name matches what the program builds by appending "\lib\devcon.exe" to
		// user.dir.
		File exe = new File(dir.getParentFile(), name + "\\lib\\devcon.exe");
		dir.mkdirs();
		// The script sets the given environment variables, then execs the shared devcon script
		// with all of its arguments.
		Files.writeString(exe.toPath(), "#!/bin/sh\n" + settings + " exec sh '" + new File("../stubs/devcon/devcon").getCanonicalPath() + "' \"$@\"\n");
		exe.setExecutable(true);
		return dir.getPath();
	}

	static byte[] bytes(String hex) {
		hex = hex.replace(" ", "");
		// Spaces are removed first, so tests can group fields. Two hex digits make one byte, and
		// an odd trailing digit is ignored.
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b)
			s.append(String.format("%02x", x));
		return s.toString();
	}

	static List<String> split(String hex) throws Exception {
		// A fresh splitter for each call, so recorded datagrams never carry over.
		Splitter s = new Splitter();
		s.processSerialIncoming(bytes(hex));
		return s.sent;
	}

	@Test
	public void decodeSkipsHeaderFieldsOfEachKind() {
		// session 7, seq 9, datagram with 4 fields: u2, str, bytes, no value
		DaspMsg m = DaspMsg.decode(bytes("0007 0009 64 05 1234 0a 686900 0f 02aabb 10 4101"));
		assertEquals(7, m.sessionId);
		assertEquals(9, m.seqNum);
		assertEquals(6, m.msgType);
		assertArrayEquals(bytes("4101"), m.payload);
	}

	@Test
	public void shortInputIsSentWhole() throws Exception {
		// Three bytes are shorter than the 5-byte header, giving type -1, and the splitter sends
		// the input unchanged.
		assertEquals(-1, DaspMsg.decode(bytes("000100")).msgType);
		assertEquals(Arrays.asList("000100"), split("000100"));
		// The u2 field 05 has only one byte after it, so decode stops past the end and the whole
		// input goes out as one datagram.
		assertEquals(Arrays.asList("00010005610512"), split("00010005610512")); // u2 field cut short
	}

	@Test
	public void nonDatagramAndEmptyPayloadAreSentWhole() throws Exception {
		// Type 3 (0x30) is not split even though another message follows. A datagram with no
		// payload also goes out whole.
		assertEquals(Arrays.asList("00010005304101020300010006605209"), split("0001000530 41010203 0001000660 5209"));
		assertEquals(Arrays.asList("0001000560"), split("0001000560"));
	}

	@Test
	public void repliesOfFixedLengthAreSplitOff() throws Exception {
		String next = "0001000660 5209";
		// reply command -> payload length before the joined message
		int[][] rules = { { 65, 4 }, { 66, 2 }, { 70, 9 }, { 83, 3 }, { 90, 2 } };
		for (int[] r : rules) {
			String reply = String.format("%02x", r[0]) + "ee".repeat(r[1] - 1);
			assertEquals(Arrays.asList("0001000560" + reply, "00010006605209"), split("0001000560" + reply + next));
			assertEquals(1, split("0001000560" + reply).size()); // nothing joined
		}
	}

	@Test
	public void errorAndKitRepliesAreSplitOff() throws Exception {
		// '!' reply: joined part after the last zero byte
		assertEquals(Arrays.asList("0102030360" + "2101414200", "01020304605203"), split("0102030360 2101414200 0102030460 5203"));
		// 'k' reply: u2 size at payload offset 4, joined part after size + 6
		assertEquals(Arrays.asList("0001000560" + "6b0102030002aabb", "00010006605209"), split("0001000560 6b0102030002aabb 0001000660 5209"));
	}

	@Test
	public void seekFindsNextMessageOfSameSession() throws Exception {
		DaspMsg m = DaspMsg.decode(bytes("0102000560 5201aabb 0102000660 5202cc"));
		// In the payload "5201aabb 0102000660...", the next header of session 0102 with seq 6
		// starts at index 4.
		assertEquals(4, new DaspOnSerial(null).seekJoinedMessageStart(m));
		assertEquals(Arrays.asList("01020005605201aabb", "01020006605202cc"), split("0102000560 5201aabb 0102000660 5202cc"));
		// sequence number not the next one, or other session: no split
		assertEquals(1, split("0102000560 5201aabb 0102000760 5202cc").size());
		assertEquals(1, split("0102000560 5201aabb 0103000660 5202cc").size());
	}

	@Test
	public void serialDataBeforeAnyDatagramIsDropped() throws Exception {
		// DaspOnSerial gets a null interface here, and serial data arrives before any datagram has
		// set a reply address.
		new DaspOnSerial(null).processSerialIncoming(bytes("0001000560 41010203")); // no reply address yet: must not throw
	}

	@Test
	public void discoveryFallsBackToRion() throws Exception {
		// user.dir is restored in finally, because discovery reads it and the property is shared
		// across the JVM.
		String dir = System.getProperty("user.dir");
		try {
			Recorder ui = new Recorder();
			DaspOnSerial dos = new DaspOnSerial(ui);
			System.setProperty("user.dir", placeDevcon("rion", "DEVCON_HARDWARE_ID='USB\\VID_03EB&PID_2404' DEVCON_PORT_PATH=/"));
			dos.discoverDevicePort();
			// The matching hardware id leads discovery to report port COM3 and device type Rion.
			assertEquals("COM3", ui.portName);
			assertEquals("Rion", ui.deviceType);
			// The same object runs discovery again, so a null port name shows that the earlier
			// result is cleared when no port is found.
			System.setProperty("user.dir", placeDevcon("none", "DEVCON_PORT_PATH=/nonexistent"));
			dos.discoverDevicePort();
			assertNull(ui.portName);
		} finally {
			System.setProperty("user.dir", dir);
		}
	}
}
