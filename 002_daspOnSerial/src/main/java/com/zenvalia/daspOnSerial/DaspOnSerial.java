package com.zenvalia.daspOnSerial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.TooManyListenersException;

import purejavacomm.CommPortIdentifier;
import purejavacomm.NoSuchPortException;
import purejavacomm.PortInUseException;
import purejavacomm.PureJavaSerialPort;
import purejavacomm.SerialPortEvent;
import purejavacomm.SerialPortEventListener;
import purejavacomm.UnsupportedCommOperationException;

public class DaspOnSerial implements Runnable, SerialPortEventListener {

	public DaspOnSerial(IDaspOnSerialInterface ui) {
		this.ui = ui;
		
		hardwareIds = new HashMap<>();
		hardwareIds.put("Rion", "USB\\VID_03EB&PID_2404");
		hardwareIds.put("Orion", "USB\\VID_0483&PID_5740");
		
	}
	
	@Override
	public void run() {

		setState(state);

		while(true) {
			// discover port
			if (state == STATE_PORT_DISCOVERY)
				doPortDiscovery();
		
			// connect Serial
			if (state == STATE_CONNECT_TO_PORT) 
				doSerialPortConnect();

			// connect to UDP
			if (state == STATE_CONNECT_TO_UDP)
				doUdpConnect();
			
			// route
			if (state == STATE_CONNECTED)
				doUdpRoute();
		}
	}

	private void doPortDiscovery() {
		synchronized(lock) {
        	while(portName == null) {
        		discoverDevicePort();
    	        try {
    				lock.wait(2000);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
        	}
        	setState(STATE_CONNECT_TO_PORT);
		}
	}
	
	private void doSerialPortConnect() {
        try {
			// enable Serial port
			CommPortIdentifier portId = CommPortIdentifier.getPortIdentifier(portName);
			serialPort = (PureJavaSerialPort) portId.open("DaspOnSerial", 1000);
			serialPort.setSerialPortParams(115200, 8, 1, purejavacomm.SerialPort.PARITY_NONE);
			serialIn = serialPort.getInputStream();
			serialOut = serialPort.getOutputStream();
			serialPort.addEventListener(this);
			serialPort.notifyOnDataAvailable(true);
        	setState(STATE_CONNECT_TO_UDP);
		} catch (NoSuchPortException | PortInUseException | UnsupportedCommOperationException | IOException | TooManyListenersException e) {
			e.printStackTrace();
			closeComms();
		}
	}
	
	private void doUdpConnect() {
		try {
			datagramSocket = new DatagramSocket(1876);
			datagramSocket.setSoTimeout(2000); // wakes doUdpRoute to check the port is still there
			setState(STATE_CONNECTED);
		} catch (SocketException e) {
			e.printStackTrace();
			closeComms();
		}
	}
	
	private void doUdpRoute() {
		// receive UDP and push on Serial
		try {
			datagramSocket.receive(udpReceivepacket);			
		}
		catch(SocketTimeoutException e) {
			// check if new port detected
			String comPort = CommUtil.discoverSerialPortWithHardwareId(hardwareIds.get(deviceType));
			if (portName.equals(comPort))
				return; // same device is still here.
			closeComms(); // a new port
			return;
		}
		catch(IOException e) {
			e.printStackTrace();
			return;
		}
		
		if (serialPort.getNativeFileDescriptor() < 0) {
			closeComms();
			return;
		}
		
		try {
			serialOut.write(udpReceivepacket.getData(), 0, udpReceivepacket.getLength());
			udpSendPacket.setSocketAddress(udpReceivepacket.getSocketAddress());
		} catch (IOException e) {
			e.printStackTrace();
			closeComms();
		}
	}
	
	private void closeComms() {
		setPortName(null);
		setDeviceType("");
		setState(STATE_PORT_DISCOVERY);
		if (datagramSocket != null)
			datagramSocket.close();
		
		try {
			if (serialOut != null)
				serialOut.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			if (serialIn != null)
				serialIn.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		
		if (serialPort != null)
			serialPort.close();
	}
	
	private void setState(int state) {
		
		this.state = state;
		
		if (ui == null)
			return;
				
		switch (state) {
		case STATE_PORT_DISCOVERY :
			ui.setState("Discovering connected device...");
			break;
		case STATE_CONNECT_TO_PORT:
			ui.setState("Connectiong to " + deviceType + " on " + portName);
			break;
		case STATE_CONNECT_TO_UDP:
			ui.setState(deviceType + " on " + portName + " to be routed to UDP port 1876");
			break;
		case STATE_CONNECTED:
			ui.setState("Routing " + deviceType + ":\n" + portName + " <--> UDP port 1876");
			break;
		}
	}


	private void setPortName(String portName) {
		this.portName = portName;
		if (ui != null)
			ui.setPortName(portName);
	}

	private void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
		if (ui != null)
			ui.setDeviceType(deviceType);
	}
	
	/**
	 * Looks for a connected device, trying Orion first and then Rion.
	 */
	public void discoverDevicePort() {
		
		// try Orion
		String portName = CommUtil.discoverSerialPortWithHardwareId(hardwareIds.get("Orion"));
		if (portName != null) {
			setPortName(portName);
			setDeviceType("Orion");
			return;
		}
		
		// try Rion
		portName = CommUtil.discoverSerialPortWithHardwareId(hardwareIds.get("Rion"));
		if (portName != null) {
			setPortName(portName);
			setDeviceType("Rion");
			return;
		}
			
		// nothing found
		setPortName(null);
	}
	
	/**
	 * Callback from the serial port
	 */
	@Override
	public void serialEvent(SerialPortEvent event) {
		if (event.getEventType() != SerialPortEvent.DATA_AVAILABLE)
			return;
		
		int len = 0;
		try {
			len = serialIn.read(serialRcvBuffer, 0, serialRcvBufferSize);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		if (len <= 0)
			return;
		
		byte[] buf = new byte[len];
		System.arraycopy(serialRcvBuffer, 0, buf, 0, len);
		
		try {
			processSerialIncoming(buf);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}

	void processSerialIncoming(byte[]buf) throws UnsupportedEncodingException {
		
		DaspMsg daspMsg = DaspMsg.decode(buf);

		if (daspMsg.msgType != 6) {
			sendOnUdp(buf, buf.length);
			return;
		}
		
		byte[] pl = daspMsg.payload;
		
		if (pl == null || pl.length == 0) {
			sendOnUdp(buf, buf.length);
			return;
		}
		
		// filter query responses joined to DaspOnSerial messages
		int joinedMsgStart = -1;
		
		int cmd = pl[0];
		
		switch (cmd) {

		case 33:
			// joined part starts after the last zero byte
			for (int i = 2; i < pl.length; i++) {
				if (pl[i] == 0)
					joinedMsgStart = i + 1;
			}
			break;
		case 65:
			joinedMsgStart = 4;
			break;
		case 66:
			// FALLTHROUGH
		case 68:
			// FALLTHROUGH
		case 73:
			// FALLTHROUGH
		case 76:
			// FALLTHROUGH
		case 78:
			// FALLTHROUGH
		case 79:
			// FALLTHROUGH
		case 85:
			// FALLTHROUGH
		case 87:
			// FALLTHROUGH
		case 90:
			joinedMsgStart = 2; 
			break;
		case 70:
			joinedMsgStart = 9;
			break;
		case 83:
			joinedMsgStart = 3;
			break;
		case 107: 
			
			if (pl.length < 6)
				break;
	        int cqeSize = (pl[4] & 0xFF) << 8 | (pl[5] & 0xFF);
	        joinedMsgStart = cqeSize  + 6; 
			
			break;
			
		default:
			// try to guess if multiple messages were joined in one cip_cip payload
			joinedMsgStart = seekJoinedMessageStart(daspMsg);
			break;
		}
		
		if (joinedMsgStart > 0 && pl.length > joinedMsgStart) { // seek found a hit
			// sanity check
			if (!isJoinedMessage(pl, joinedMsgStart)) {
				// we got lucky. Transmit the whole message.
				sendOnUdp(buf, buf.length);
				return;
			}
			else {
				// send message without the joined part
				int daspHeadLength = buf.length - pl.length; // to account for header size
				sendOnUdp(buf, daspHeadLength + joinedMsgStart); // send header + message
				// process joined part
				byte[] remainingContent = new byte[pl.length - joinedMsgStart];
				System.arraycopy(pl, joinedMsgStart, remainingContent, 0, remainingContent.length);
				processSerialIncoming(remainingContent);
				return;
			}
		}
		
		sendOnUdp(buf, buf.length);
		
	}
	
	/**
	 * Looks for a DASP message header signature in a byte array. A DASP repeating sequence is 2 bytes for the session Id in big endian,
	 * 2 bytes for the sequence number in big endian; 0x6 in the upper nibble of the CIP direction/reserved byte, which is the 5th byte.
	 * 
	 * @param daspMsg
	 * @return	index in the payload where the signature is found, -1 if the signature is not found
	 */
	int seekJoinedMessageStart(DaspMsg daspMsg) {
		int sessionIdLo = daspMsg.sessionId & 0xFF;
		int sessionIdHi = (daspMsg.sessionId >> 8) & 0xFF;
		int seqNum = (daspMsg.seqNum & 0xFFFF) + 1; // next seqNum expected
		int seqNumLo = seqNum & 0xFF;
		int seqNumHi = (seqNum >> 8) & 0xFF;
		
		byte[] pl = daspMsg.payload;
		
		// skip first 2 bytes to avoid matching CIPCIP payload header
		for (int i = 2; i < pl.length - 7; i++) {
			if ((pl[i] & 0xFF) == sessionIdHi && 
					(pl[i + 1] & 0xFF) == sessionIdLo &&
					(pl[i + 2] & 0xFF) == seqNumHi && 
					(pl[i + 3] & 0xFF) == seqNumLo &&
					(pl[i + 4] & 0xF0) == 0x60 // CIP direction and reserved bytes
					)
				// sanity check
				if (isJoinedMessage(pl, i))
					return i;
		}
		return -1;
	}
	
	/**
	 * Validates the hypothesis that the byte array contains a valid DASP message beginning with the specified position.
	 * Currently every position is accepted.
	 *   
	 * @param pl		byte array
	 * @param start		start position of the message
	 * @return true if the byte array contains a valid DASP message at position 'start'
	 */
	boolean isJoinedMessage(byte[] pl, int start) {
		return true;
	}

	
	/** 
	 * Sends a message on UDP at the address previously stored in udpSendPacket.
	 * The address is set when a message is received.
	 * Until then nothing is sent.
	 * 
	 * @param buf	Message bytes.
	 * @param len	Number of bytes to copy
	 */
	void sendOnUdp(byte[] buf, int len) {
		if (len < 0 || len > buf.length || udpSendPacket.getAddress() == null)
			return;
		if (len <= udpsendBuffer.length) {
			System.arraycopy(buf, 0, udpsendBuffer, 0, len);
			udpSendPacket.setData(udpsendBuffer, 0, len);
		}
		else {
			udpSendPacket.setData(buf, 0, len);
		}
		udpSendPacket.setLength(len);
		try {
			datagramSocket.send(udpSendPacket);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("unused")
	private void dumpMsg(byte[] buf) {
		
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i <buf.length; i++) {
			builder.append(String.format("%02x", buf[i]));
		}		
		System.out.println(builder.toString());
	
	}
	
	private String portName = null;
	private Object lock = new Object();
	private IDaspOnSerialInterface ui;

	HashMap<String, String> hardwareIds;

	// serial communication
	private static final int serialRcvBufferSize = 2048;
	private static byte[] serialRcvBuffer = new byte[serialRcvBufferSize];
	private PureJavaSerialPort serialPort;
	private InputStream serialIn;
	private OutputStream serialOut;

	// UDP communication
	private static final int udpBufferSize = 1024;
	private static byte[] udpRcvBuffer = new byte[udpBufferSize];
	private static byte[] udpsendBuffer = new byte[udpBufferSize];
	private static DatagramPacket udpSendPacket = new DatagramPacket(udpsendBuffer, udpsendBuffer.length);
	private static DatagramPacket udpReceivepacket = new DatagramPacket(udpRcvBuffer, udpRcvBuffer.length);
	private static DatagramSocket datagramSocket;
	private String deviceType;
	
	// states
	public int state = STATE_PORT_DISCOVERY;
	
	final static int STATE_PORT_DISCOVERY = 0;
	final static int STATE_CONNECT_TO_PORT = 1;
	final static int STATE_CONNECT_TO_UDP = 2;
	final static int STATE_CONNECTED = 3;
	
}
