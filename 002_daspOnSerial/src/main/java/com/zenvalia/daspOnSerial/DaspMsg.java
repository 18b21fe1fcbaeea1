package com.zenvalia.daspOnSerial;

import java.util.Arrays;

/**
 * A DASP message read from a byte array: u2 session id, u2 sequence number, a byte with the message type
 * in the high nibble and the header field count in the low nibble, the header fields, then the payload.
 */
public class DaspMsg {

	public int msgType = -1;
	public int sessionId;
	public int seqNum;
	public byte[] payload = new byte[0];

	/**
	 * Input too short for the fixed header gives msgType -1; header fields running past the end give an
	 * empty payload. The low 2 bits of a field id give its kind: 0 no value, 1 u2, 2 str (null-terminated),
	 * 3 byte array with a u1 length.
	 */
	public static DaspMsg decode(byte[] buf) {
		DaspMsg msg = new DaspMsg();
		if (buf.length < 5)
			return msg;
		msg.sessionId = (buf[0] & 0xFF) << 8 | (buf[1] & 0xFF);
		msg.seqNum = (buf[2] & 0xFF) << 8 | (buf[3] & 0xFF);
		msg.msgType = (buf[4] & 0xFF) >> 4;
		int pos = 5;
		for (int n = buf[4] & 0x0F; n > 0 && pos < buf.length; n--) {
			int kind = buf[pos++] & 0x03;
			if (kind == 1)
				pos += 2;
			else if (kind == 2) {
				while (pos < buf.length && buf[pos] != 0)
					pos++;
				pos++;
			}
			else if (kind == 3)
				pos += pos < buf.length ? (buf[pos] & 0xFF) + 1 : 1;
		}
		msg.payload = Arrays.copyOfRange(buf, Math.min(pos, buf.length), buf.length);
		return msg;
	}
}
