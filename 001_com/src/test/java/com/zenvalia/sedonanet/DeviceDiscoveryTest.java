/*
 * Runs the network's discovery job with the teltaria.dasp.host system property set to two loopback
 * addresses, each with a TeltariaDevice on the same port, and checks both are found with their
 * platform ids. It then matches each leaf against the station's device and adds the unmatched one
 * as a new device that connects. The system property is global, so its prior value is saved first
 * and restored in the outer finally.
 */
package com.zenvalia.sedonanet;

import static org.junit.Assert.*;

import com.zenvalia.sedonanet.learn.BTeltariaDeviceDiscoveryLeaf;
import com.zenvalia.sedonanet.learn.BTeltariaDeviceDiscoveryPreferences;
import com.tridium.ndriver.datatypes.BNUsernameAndPassword;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryJob;

import javax.baja.job.BJobState;

import org.junit.Test;

import teltariadevice.TeltariaDevice;

/** The network's submitDiscoveryJob finds the device stand-ins on 127.0.0.1 and 127.0.0.2. */
public class DeviceDiscoveryTest
{
  @Test public void discoversAndAddsDevices() throws Exception
  {
    String saved = System.getProperty("teltaria.dasp.host");
    // A comma list of hosts, one per loopback address where a device listens.
    System.setProperty("teltaria.dasp.host", "127.0.0.1,127.0.0.2");
    try (DeviceFixture f = new DeviceFixture())
    {
      // Same port as the first device but a separate files directory, and a different platform id
      // to tell the two apart.
      TeltariaDevice dev2 = TeltariaDevice.start("--host", "127.0.0.2", "--port", "" + f.port, "--files", f.files + "2",
        "--console", "false", "--platformId", "ontrol-rion");
      try
      {
        BTeltariaDeviceDiscoveryPreferences prefs = new BTeltariaDeviceDiscoveryPreferences();
        prefs.setPort(f.port);
        prefs.setWaitTime(1);
        // submitDiscoveryJob returns an ord; get() resolves it to the running job.
        BNDiscoveryJob job = (BNDiscoveryJob)f.network.submitDiscoveryJob(prefs).get();
        assertTrue(DeviceFixture.waitFor(() -> job.getJobState().isComplete(), 15000));
        assertEquals(BJobState.success, job.getJobState());
        // The preferences passed in become the network's own, as the port shows.
        assertEquals(f.port, ((BTeltariaDeviceDiscoveryPreferences)f.network.getDiscoveryPreferences()).getPort());

        BINDiscoveryObject[] found = job.getDiscovered();
        assertEquals(2, found.length);
        BTeltariaDeviceDiscoveryLeaf one = null, two = null;
        for (BINDiscoveryObject o : found)
        {
          BTeltariaDeviceDiscoveryLeaf leaf = (BTeltariaDeviceDiscoveryLeaf)o;
          // Leaves are matched by IP because the order of the discovered array is not relied on.
          if (leaf.getAddress().getIpAddress().equals("127.0.0.1")) one = leaf;
          if (leaf.getAddress().getIpAddress().equals("127.0.0.2")) two = leaf;
          assertEquals(f.port, leaf.getAddress().getPort());
        }
        assertEquals("ontrol-orion", one.getPlatformId());
        assertEquals("ontrol-rion", two.getPlatformId());

        // the station's device is that of the first leaf; the second becomes a new device
        assertTrue(one.isExisting(f.device));
        assertFalse(two.isExisting(f.device));
        // The first valid database type gives a fresh device; updateTarget copies the leaf's
        // address into it, as the check after adding shows.
        BTeltariaDevice added = (BTeltariaDevice)two.getValidDatabaseTypes()[0].getInstance();
        two.updateTarget(added);
        // Credentials are set before adding so the device logs in as admin when pinged.
        added.setUsernameAndPassword(new BNUsernameAndPassword("admin", "pass"));
        f.network.add(two.getDiscoveryName(), added);
        assertEquals("127.0.0.2:" + f.port, added.getAddress().toString(null));
        assertTrue(two.isExisting(added));

        added.ping();
        assertTrue(DeviceFixture.waitFor(() -> added.getSoxClient().getIsConnected(), 15000));
        assertEquals("ontrol-rion", added.getSoxClient().getPlatformId());
      }
      finally
      {
        dev2.stop();
      }
    }
    finally
    {
      // clearProperty is used when there was no prior value, since System.setProperty rejects a
      // null value.
      if (saved == null) System.clearProperty("teltaria.dasp.host");
      else System.setProperty("teltaria.dasp.host", saved);
    }
  }
}
