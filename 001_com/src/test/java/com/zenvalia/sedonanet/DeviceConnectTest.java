/*
 * Tests a BTeltariaDevice against a TeltariaDevice started on loopback by DeviceFixture: a normal
 * connect and what the sox client reads, the device stopping and coming back, disabling, changed
 * credentials and address, and a refused platform id. Each test opens its fixture in
 * try-with-resources so the station and device are stopped even when an assertion fails. The
 * helpers down and ok poll rather than assert at once, since the device connects on its own
 * thread.
 */
package com.zenvalia.sedonanet;

import static com.zenvalia.sedonanet.DeviceFixture.waitFor;
import static org.junit.Assert.*;

import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.comm.DaspLinkLayer;
import com.zenvalia.sedonanet.datatypes.BKitInfo;
import com.zenvalia.sedonanet.datatypes.BTeltariaIpAddress;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;
import com.tridium.ndriver.datatypes.BNUsernameAndPassword;

import java.io.StringWriter;
import java.net.DatagramSocket;

import javax.baja.spy.SpyWriter;
import javax.baja.status.BStatus;
import javax.baja.virtual.BVirtualComponent;

import org.junit.Test;

import teltariadevice.TeltariaDevice;

/** A device connects to the device stand-in, and its health follows the session. */
public class DeviceConnectTest
{
  /**
   * Waits up to 8 s until health is down and the last fail cause equals the exact given text.
   */
  private static boolean down(DeviceFixture f, String cause) throws InterruptedException
  {
    return waitFor(() -> f.device.getHealth().isDown() && f.device.getHealth().getLastFailCause().equals(cause), 8000);
  }

  private static boolean ok(DeviceFixture f) throws InterruptedException
  {
    // Needs the sox client connected (up to 10 s) and then ok status within 2 s; the && skips the
    // status wait when no connection came.
    return f.connected() && waitFor(() -> f.device.getStatus().equals(BStatus.ok), 2000);
  }

  @Test public void connects() throws Exception
  {
    try (DeviceFixture f = new DeviceFixture())
    {
      assertTrue(ok(f));
      assertEquals("ok", f.device.getHealth().toString(null));
      // The device's console lists its sessions; an admin session shows the login used the
      // fixture's credentials.
      assertTrue(f.dev.command("sessions").contains("user 'admin'"));

      BSoxClient client = f.device.getSoxClient();
      assertEquals("ontrol-orion", client.getPlatformId());
      BKitInfo[] kits = client.getKits().getChildren(BKitInfo.class);
      // The kits are children named after each kit, so get("control") finds one by name.
      assertEquals(8, kits.length);
      assertEquals("sys", kits[0].getName());
      assertEquals("1.2.28", kits[0].getVersion());
      assertEquals("1.0.2", ((BKitInfo)client.getKits().get("control")).getVersion());

      // app component 0 is the virtual space's one child
      BVirtualComponent root = (BVirtualComponent)client.getTeltariaGateway().getVirtualSpace().getRootComponent();
      // The root's virtual children are only present after loadSlots, so the lookup of app must
      // follow it.
      root.loadSlots();
      BSoxVirtualComponent app = (BSoxVirtualComponent)root.get("app");
      assertSame(client.appComp, app);
      assertEquals(0, app.getTeltariaCompId());
      assertEquals("sys::App", app.getTeltariaTypeName());

      // the stopped network's link layer ends its transaction threads
      DaspLinkLayer ll = (DaspLinkLayer)f.network.daspComm().getLinkLayer();
      // A transaction is run so the link layer's pool has threads before the station stops; the
      // spy page must then report the pool empty.
      client.readCompLinks(0);
      f.station.stopStation();
      assertTrue(waitFor(() -> spy(ll).contains("Current threads in pool = 0"), 5000));
    }
  }

  /**
   * Renders the link layer's spy page to a string; an exception's text is returned instead, so the
   * polling keeps going rather than throwing.
   */
  private static String spy(DaspLinkLayer ll)
  {
    StringWriter w = new StringWriter();
    try { ll.spy(new SpyWriter(w)); }
    catch (Exception e) { return e.toString(); }
    return w.toString();
  }

  @Test public void deviceStoppedAndBack() throws Exception
  {
    try (DeviceFixture f = new DeviceFixture())
    {
      assertTrue(ok(f));
      f.dev.stop();
      // Stopping the device closes its session from the far end, which health records as this
      // cause.
      assertTrue(down(f, "closed by remote"));
      assertFalse(f.device.getSoxClient().getIsConnected());

      // nothing listens now: the ping's connect gets no answer
      f.device.ping();
      // With no device listening, the connect times out; the expected cause includes the fixture's
      // port.
      assertTrue(down(f, "Failed DASP connection with error: no response from 127.0.0.1:" + f.port));
      assertEquals(BStatus.down, f.device.getStatus());

      // Restarts on the same port and files directory; assigning dev lets close stop the new
      // instance.
      f.dev = f.startDevice();
      f.device.ping();
      assertTrue(ok(f));
    }
  }

  @Test public void disabledCredentialsAndAddressChanged() throws Exception
  {
    int port2;
    // A free port is found by binding to port 0 and closing the socket, so the second device can
    // bind it.
    try (DatagramSocket s = new DatagramSocket(0)) { port2 = s.getLocalPort(); }
    try (DeviceFixture f = new DeviceFixture())
    {
      TeltariaDevice dev2 = TeltariaDevice.start("--port", "" + port2, "--files", f.files + "2", "--console", "false", "--platformId", "ontrol-rion");
      try
      {
        assertTrue(ok(f));

        f.device.setEnabled(false);
        assertEquals(BStatus.disabled, f.device.getStatus());
        assertFalse(f.device.getSoxClient().getIsConnected());
        // Disabling must also end the session on the device side, not only clear the client's
        // flag.
        assertTrue(waitFor(() -> f.dev.command("sessions").equals("no sessions"), 15000));
        f.device.setEnabled(true);
        f.device.ping();
        assertTrue(ok(f));

        // new credentials: a fresh login at once
        f.device.setUsernameAndPassword(new BNUsernameAndPassword("oper", "oper123"));
        // The session line must show user oper and be open, proving the credential change logged
        // in again.
        assertTrue(waitFor(() -> f.dev.command("sessions").matches("session \\d+ user 'oper' .* open.*"), 15000));
        assertTrue(ok(f));
        f.device.setUsernameAndPassword(new BNUsernameAndPassword("oper", "wrong"));
        assertTrue(down(f, "Failed DASP connection with error: not authenticated"));
        assertFalse(f.device.getSoxClient().getIsConnected());
        f.device.setUsernameAndPassword(new BNUsernameAndPassword("admin", "pass"));
        assertTrue(ok(f));

        // another address: the open session is dropped and the new device connected
        f.device.setAddress(new BTeltariaIpAddress("127.0.0.1", port2));
        // The second device is told apart by its platform id, which shows the client now talks to
        // the new address.
        assertTrue(waitFor(() -> "ontrol-rion".equals(f.device.getSoxClient().getPlatformId()), 15000));
        assertTrue(ok(f));
        assertTrue(waitFor(() -> f.dev.command("sessions").equals("no sessions"), 15000));
        assertTrue(dev2.command("sessions").contains("user 'admin'"));
      }
      finally
      {
        // The second device is stopped here; the fixture's close only stops the first.
        dev2.stop();
      }
    }
  }

  @Test public void thirdPartyPlatformRefused() throws Exception
  {
    try (DeviceFixture f = new DeviceFixture("--platformId", "acme-x"))
    {
      // A platform id the licence refuses puts the device in fault, not down.
      assertTrue(waitFor(() -> f.device.getStatus().equals(BStatus.fault), 15000));
      assertEquals("License doesn't allow third party devices", f.device.getFaultCause());
      assertFalse(f.device.getSoxClient().getIsConnected());
      assertTrue(waitFor(() -> f.dev.command("sessions").equals("no sessions"), 15000));

      // a ping tries again and is refused again
      f.device.ping();
      // Gives the ping time to run before checking that the fault and disconnected state remain.
      Thread.sleep(1000);
      assertEquals(BStatus.fault, f.device.getStatus());
      assertFalse(f.device.getSoxClient().getIsConnected());
    }
  }
}
