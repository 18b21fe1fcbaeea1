package com.zenvalia.sedonanet;

import static com.zenvalia.sedonanet.DeviceFixture.waitFor;
import static org.junit.Assert.*;

import com.zenvalia.sedonanet.datatypes.BTeltariaIpAddress;
import com.tridium.ndriver.datatypes.BNUsernameAndPassword;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

import javax.baja.sys.BStation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import teltaria.dasp.DaspMessage;
import teltaria.util.UserUtil;

/**
 * DASP as the driver speaks it (SessionConnect, BSoxClient, DaspLinkLayer), against a scripted
 * peer on a loopback port: what it sends in each handshake step, and a refused version request.
 */
public class DaspHandshakeTest
{
  private DatagramSocket peer;
  private InetAddress from;
  private int fromPort;
  private BStation station;
  private BTeltariaDevice device;

  @Before public void start() throws Exception
  {
    peer = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
    peer.setSoTimeout(5000);
    device = new BTeltariaDevice();
    device.setAddress(new BTeltariaIpAddress("127.0.0.1", peer.getLocalPort()));
    device.setUsernameAndPassword(new BNUsernameAndPassword("admin", "pass"));
    BTeltariaNetwork network = new BTeltariaNetwork();
    network.add("dev", device);
    station = new BStation();
    station.getDrivers().add("net", network);
    station.startStation();
  }

  @After public void stop()
  {
    station.stopStation();
    peer.close();
  }

  private DaspMessage receive(int type) throws Exception
  {
    while (true)
    {
      DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
      peer.receive(p);
      from = p.getAddress();
      fromPort = p.getPort();
      DaspMessage m = DaspMessage.decode(Arrays.copyOf(p.getData(), p.getLength()));
      if (m.msgType == type) return m;
    }
  }

  private void send(DaspMessage m) throws Exception
  {
    byte[] b = m.encode();
    peer.send(new DatagramPacket(b, b.length, from, fromPort));
  }

  @Test public void handshakeThenSoxThroughTheSession() throws Exception
  {
    DaspMessage hello = receive(DaspMessage.HELLO);
    assertEquals(0xffff, hello.sessionId);
    assertEquals(1, hello.getU2(DaspMessage.VERSION, -1));
    assertEquals(256, hello.getU2(DaspMessage.IDEAL_MAX, -1));
    assertEquals(256, hello.getU2(DaspMessage.ABS_MAX, -1));
    int clientId = hello.getU2(DaspMessage.REMOTE_ID, -1);

    byte[] nonce = { 1, 2, 3, 4, 5, 6, 7, 8 };
    send(new DaspMessage(DaspMessage.CHALLENGE, clientId, 100).setU2(DaspMessage.REMOTE_ID, 0x1234)
      .setStr(DaspMessage.DIGEST_ALGORITHM, "SHA-1").setBytes(DaspMessage.NONCE, nonce));
    DaspMessage auth = receive(DaspMessage.AUTHENTICATE);
    assertEquals(0x1234, auth.sessionId);
    assertEquals("admin", auth.getStr(DaspMessage.USERNAME, null));
    assertArrayEquals(DaspMessage.digest(UserUtil.credentials("admin", "pass"), nonce), auth.getBytes(DaspMessage.DIGEST));

    send(new DaspMessage(DaspMessage.WELCOME, clientId, 100).setU2(DaspMessage.RECEIVE_MAX, 16));
    // the first SOX request (version) goes out as a datagram of the session the address names
    DaspMessage first = receive(DaspMessage.DATAGRAM);
    assertEquals(0x1234, first.sessionId);
    assertEquals('v', first.payload()[0]);
    assertEquals(2, first.payload().length);
    assertEquals(clientId, device.getAddress().getSessionId());

    // the device answers with a SOX error: the session is closed and health shows the cause
    byte[] error = { '!', first.payload()[1], 'n', 'o', 0 };
    send(new DaspMessage(DaspMessage.DATAGRAM, clientId, 100).setU2(DaspMessage.ACK, first.seqNum).setPayload(error, 0, error.length));
    assertEquals(0x1234, receive(DaspMessage.CLOSE).sessionId);
    // closing the session first records its own cause; the version failure is recorded after it
    assertTrue(device.getHealth().getLastFailCause(), waitFor(() -> device.getHealth().isDown()
      && device.getHealth().getLastFailCause().matches("failed post conn: fail soxReadVersion: .*cause=no"), 15000));
    assertFalse(device.getSoxClient().isSessionAlive());
  }
}
